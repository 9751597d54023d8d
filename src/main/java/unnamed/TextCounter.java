/*
 * Pairs a serializable text with a count that starts at zero.
 */
package unnamed;

import java.io.Serializable;

public class TextCounter implements Serializable {
    public String text = null;
    public int count = 0;

    public TextCounter(String text) {
        this.text = text;
    }
}
