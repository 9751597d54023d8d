/*
 * Public factory that exposes the package-private PageSource constructor.
 */
package unnamed;

public class PageSourceBuilder {

    public static PageSource build(String page, int depth) {
        return new PageSource(page, depth);
    }
}
