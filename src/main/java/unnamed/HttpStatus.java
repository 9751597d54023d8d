/*
 * Failure statuses with numeric codes; HttpConnection reports every unsilenced I/O failure as
 * HTTP_GATEWAY_TIMEOUT.
 */
package unnamed;

/**
 * Failure statuses of the connection layer, with their HTTP-style codes.
 */
public enum HttpStatus {
    HTTP_CONNECT_TIMEOUT(599),
    HTTP_GATEWAY_TIMEOUT(504);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
