/*
 * A label, a value and an expected label; matched when label equals expected, and a null label
 * never matches.
 */
package unnamed;

import java.io.Serializable;

public class ValuePair implements Serializable {
    public String label;
    public String value;
    public String expected;

    public boolean isMatched() {
        return label != null && label.equals(expected);
    }
}
