/*
 * Runs the LogReporter writer loop forever. It waits up to flushInterval for a queued entry and
 * writes it, forcing rotation when the last flush is older than flushInterval. A timeout or an
 * interrupt gives null, and the loop simply waits again.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

class LogWriterTask implements Runnable {
    final LogReporter logger;

    LogWriterTask(LogReporter logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        while (true) {
            String log = null;

            try {
                log = (String) this.logger.queue.poll(LogReporter.flushInterval, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }

            if (log != null) {
                this.logger.writeLog(log, System.currentTimeMillis() - this.logger.lastFlushTime > LogReporter.flushInterval);
            }
        }
    }
}
