/*
 * The host list is fixed at construction, and addresses are cached per host in a map guarded by
 * this object's lock. refreshLocalHost reports only when the cache is complete, while
 * fetchRemoteHosts resolves every host again. Both end in report, which hands each host's address
 * to the listener under currentChannelType and then sends the query marked "y".
 */
package unnamed;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the addresses of the connection layer's hosts: the local refresh reports those already
 * known, the remote fetch looks them all up again. Results and failures go to the listener.
 */
public class DnsManager {
    volatile TransportType currentChannelType = TransportType.SPDY;
    private final DnsResultListener listener;
    private final String[] hosts;
    private final Map<String, String> addresses = new HashMap<String, String>();

    public DnsManager(DnsResultListener listener, String... hosts) {
        this.listener = listener;
        this.hosts = hosts;
    }

    /** True when every host already has an address; each is reported. */
    synchronized boolean refreshLocalHost(DnsQuery query) {
        for (String host : hosts) {
            // A single host without an address makes it return false at once, reporting nothing
            // and leaving the query unmarked.
            if (!addresses.containsKey(host)) {
                return false;
            }
        }
        report(query);
        return true;
    }

    void fetchRemoteHosts(DnsQuery query) {
        synchronized (this) {
            try {
                for (String host : hosts) {
                    // Lookups run one by one while the lock is held. On the first failure, earlier
                    // hosts already have new addresses and the remaining ones keep their old ones.
                    addresses.put(host, InetAddress.getByName(host).getHostAddress());
                }
            } catch (Exception e) {
                // A failure is reported twice: first the query marked "n", then an error with
                // HTTP_GATEWAY_TIMEOUT.
                query.setResultFlag("n");
                listener.onMessage(query);
                notifyError(HttpStatus.HTTP_GATEWAY_TIMEOUT, "lookup failed: " + e.getMessage());
                return;
            }
        }
        // Called after the first lock is released; report takes the lock again itself.
        report(query);
    }

    void notifyError(HttpStatus status, String message) {
        listener.onError(status, message);
    }

    private synchronized void report(DnsQuery query) {
        for (String host : hosts) {
            listener.onResult(currentChannelType, host, 0, null, addresses.get(host));
        }
        query.setResultFlag("y");
        listener.onMessage(query);
    }
}
