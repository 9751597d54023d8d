package unnamed;

/**
 * Callbacks for DNS lookup outcomes: errors, host results per transport type, and query records.
 */
public interface DnsResultListener {

    public void onError(HttpStatus errorCode, String errorMessage);

    public void onResult(TransportType channelType, String host, int version, RequestInfo requestInfo, String response);

    public void onMessage(DnsQuery dnsQuery);
}
