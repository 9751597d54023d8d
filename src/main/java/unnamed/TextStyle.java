/*
 * One styling run, given by start and range, with font color and weight.
 */
package unnamed;

public class TextStyle {
    public int range = 0;
    public int start = 0;
    public String fontColor = null;
    public String fontWeight = "normal";
}
