/*
 * A plain enum with no fields, so states are compared by identity.
 */
package unnamed;

/**
 * Where an HttpConnection is in its life.
 */
public enum ConnectState {
    CONNECTING, CONNECTED, CLOSED
}
