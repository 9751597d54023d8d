/*
 * Maps each ActionType constant's ordinal to a switch label from 1 to 4 so a switch can branch on
 * it; if a listed constant is missing at run time, its NoSuchFieldError is swallowed and its slot
 * stays 0, like any unlisted constant.
 */
package unnamed;

public class ActionTypeSwitchMap {
    public static final int[] LABELS = new int[ActionType.values().length];

    static {
        try {
            LABELS[ActionType.OPENWEBVIEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            LABELS[ActionType.OPENDOC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            LABELS[ActionType.OPENCHANNEL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            LABELS[ActionType.DOWNLOADAPK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
