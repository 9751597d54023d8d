/*
 * With a private constructor and no factory, callers can only pass null of this type.
 */
package unnamed;

/**
 * Only selects WidgetBroadcastReceiver's public constructor; it carries nothing.
 */
public final class WidgetReceiverTag {
    private WidgetReceiverTag() {
    }
}
