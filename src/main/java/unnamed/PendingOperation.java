/*
 * Plain mutable record of one queued request row, with no behaviour of its own.
 */
package unnamed;

/**
 * A request kept in the pending_operation table to be sent again later: its API path, its query
 * string and its post body.
 */
public class PendingOperation {
    public int id;
    public String operation;
    public String requestUrl;
    public String postParams;
    public long date;
    public int retry;
}
