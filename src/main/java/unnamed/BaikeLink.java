/*
 * An immutable pair of display text and target URL; being Serializable, it can travel in an Intent
 * extra or a Bundle.
 */
package unnamed;

import java.io.Serializable;

/**
 * One link of an encyclopedia card: the text shown and the page it opens.
 */
public class BaikeLink implements Serializable {
    private final String name;
    private final String url;

    public BaikeLink(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
