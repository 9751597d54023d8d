/*
 * Immutable pair of a page name and a depth, plus one global mutable slot for the current source.
 */
package unnamed;

/**
 * The page another screen was opened from, with its depth in the app.
 */
public class PageSource {
    /**
     * Set by the page that opens another screen.
     */
    public static PageSource current = null;

    public final String page;
    public final int depth;

    /**
     * Package-private, so code in other packages creates instances through
     * PageSourceBuilder.build.
     */
    PageSource(String page, int depth) {
        this.page = page;
        this.depth = depth;
    }
}
