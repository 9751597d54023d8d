/*
 * A plain holder filled in while a TagRow is laid out. It keeps its SearchHotTagAdapter, and every
 * size field starts at 0.
 */
package unnamed;

/**
 * One laid-out tag of a TagRow: its index in the adapter's tag list and its measured widths and
 * paddings, in pixels.
 */
class TagItem {
    final SearchHotTagAdapter owner;
    public int index;
    public int textWidth;
    public int leftPadding;
    public int rightPadding;
    public int width;
    public int left;
    public int right;

    public TagItem(SearchHotTagAdapter adapter) {
        owner = adapter;
    }
}
