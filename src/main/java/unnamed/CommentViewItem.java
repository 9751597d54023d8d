/*
 * Pairs a list entry's ItemType with its data so one comment list can hold rows of several kinds;
 * both fields are final.
 */
package unnamed;

public class CommentViewItem<E> {

    public final ItemType type;
    public final E data;

    public CommentViewItem(ItemType type, E data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommentViewItem{type=" + this.type + ", data=" + this.data + "}";
    }
}
