/*
 * An immutable holder of a divider row's title text and of two resource ids, one for the icon and
 * one for the line colour.
 */
package unnamed;

/**
 * What a divider row of the comment list shows: its title, icon and line colour.
 */
public class ButtonInfo {

    public final String title;
    public final int iconResId;
    public final int colorResId;

    public ButtonInfo(String title, int iconResId, int colorResId) {
        this.title = title;
        this.iconResId = iconResId;
        this.colorResId = colorResId;
    }
}
