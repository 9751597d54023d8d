package unnamed;

/**
 * Maps ActionType ordinals to switch labels 1 to 4, with 0 meaning unmapped. A missing constant
 * leaves its slot 0 and does not break class loading.
 */
public class ActionTypeSwitchMap {
    public static final int[] $SwitchMap$unnamed$ActionType = new int[ActionType.values().length];

    static {
        try {
            $SwitchMap$unnamed$ActionType[ActionType.OPENWEBVIEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ActionType[ActionType.OPENDOC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ActionType[ActionType.OPENCHANNEL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$ActionType[ActionType.DOWNLOADAPK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
