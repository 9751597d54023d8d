/*
 * Refreshes DNS host data through the shared DnsManager on each run. If the manager's current
 * transport type differs from the one set here, the task adopts the new type and fetches hosts
 * remotely. Otherwise it tries a local refresh first and falls back to a remote fetch. Any
 * Throwable is logged and reported to the manager as a gateway-timeout error.
 */
package unnamed;

/**
 * APOLL刷新任务
 */
final class DnsRefreshTask implements Runnable {

    final DnsManager manager;
    private volatile boolean running;
    /**
     * Defaults to SPDY and is compared with the manager's current type on each run.
     */
    private volatile TransportType channelType;

    DnsRefreshTask(final DnsManager dnsManager) {
        this.manager = dnsManager;
        this.running = false;
        this.channelType = TransportType.SPDY;
    }

    public void setChannelType(final TransportType channelType) {
        this.channelType = channelType;
    }

    @Override
    public void run() {
        try {
            // Another run has set the flag, so this call does no work.
            if (running) {
                Logger2.info("DNSManager", "DNSRemote[runing....]");
                return;
            }

            DnsQuery dnsQuery = new DnsQuery();
            dnsQuery.setRequestTime(TimeUtils.formatTime(System.currentTimeMillis()));
            dnsQuery.setResultFlag("n");

            running = true;
            // A changed transport type forces a remote fetch and skips the local refresh.
            if (manager.currentChannelType != channelType) {
                Logger2.info(
                        "DNSManager",
                        "currentChannleType[" + manager.currentChannelType.getName()
                                + "]!=channelType[" + channelType.getName() + "]");

                manager.currentChannelType = channelType;
                manager.fetchRemoteHosts(dnsQuery);
                return;
            }

            if (manager.refreshLocalHost(dnsQuery)) {
                Logger2.info("DNSManager", "refreshLocalHost successfully");
                return;
            }

            manager.fetchRemoteHosts(dnsQuery);
        } catch (final Throwable e) {
            Logger2.error("DNSManager", "host Throwable", e);
            manager.notifyError(HttpStatus.HTTP_GATEWAY_TIMEOUT, "remote get apoll failed");
        } finally {
            running = false;
        }
    }
}
