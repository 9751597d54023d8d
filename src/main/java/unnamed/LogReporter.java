/*
 * Stores log lines in rotating report.log-<timestamp> files in the internal directory and uploads
 * finished files one at a time. log() lazily creates the singleton, whose constructor starts a
 * LogWriterTask thread; that thread drains the queue into writeLog. writeLog appends each entry
 * and rotates on a forced flush, on more than 20480 counted characters, or when the last flush is
 * older than flushInterval. rotateAndSend opens a new file, and sendPendingLog posts the first
 * other non-empty file by sorted name. LogSendCallback routes the outcome to onSendResult, which
 * deletes the file on success and sends the next.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LogReporter {
    private static final String logDir = StoragePaths.getInternalDir();
    private static final String tag = LogReporter.class.getSimpleName();
    private volatile static LogReporter instance = null;
    /**
     * Five minutes in milliseconds: both the queue poll timeout and the age after which the next
     * entry forces a rotation.
     */
    static final long flushInterval = TimeUnit.SECONDS.toMillis(300L);
    private File logFile = null;
    private volatile boolean sending = false;
    private TaskListener sendCallback = null;
    private long bytesWritten = 0L;
    private BufferedOutputStream outputStream = null;
    /**
     * Filled by log() from calling threads and drained by the single writer thread started in the
     * constructor, which performs every file write.
     */
    BlockingQueue<String> queue = new LinkedBlockingQueue<>();
    private boolean logEnabled = true;
    /**
     * Starts at 0, so the first entry after startup already looks older than flushInterval and
     * forces a rotation and upload.
     */
    long lastFlushTime = 0L;

    private LogReporter() {
        this.sendCallback = new LogSendCallback(this);
        new Thread(new LogWriterTask(this)).start();
    }

    private void createLogFile() {
        Logger2.d(tag, "dateDir =" + logDir);
        long timestamp = System.currentTimeMillis();

        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.d(tag, "close log file failed");
            } finally {
                this.outputStream = null;
            }
        }

        this.logFile = null;
        this.bytesWritten = 0L;

        // Finds a name not yet on disk: if report.log-1000 exists it tries report.log-1001, and so
        // on. If creating or opening fails it still returns, with outputStream null, and writeLog
        // then drops the entry.
        while (true) {
            String path = logDir + "/report.log-" + timestamp;
            this.logFile = new File(path);
            if (!this.logFile.exists()) {
                try {
                    boolean created = this.logFile.createNewFile();
                    Logger2.d(tag, "Create log file: " + this.logFile + (created ? "[Created]" : "[Exist]"));
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger2.d(tag, "create log file failed");
                    this.logFile = null;
                }

                if (this.logFile != null) {
                    try {
                        this.outputStream = new BufferedOutputStream(new FileOutputStream(this.logFile, true));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger2.d(tag, "create log output stream failed");
                        this.outputStream = null;
                    }
                }

                return;
            }

            ++timestamp;
        }
    }

    public static void log(String log) {
        if (log != null) {
            // Double-checked lazy init on the volatile field; null entries are ignored, while an
            // empty string is queued as a flush marker.
            if (instance == null) {
                synchronized (LogReporter.class) {
                    if (instance == null) {
                        instance = new LogReporter();
                    }
                }
            }

            instance.queue.add(log);
        }

    }

    public static void flush() {
        // The empty entry makes writeLog force a rotation and upload.
        log("");
    }

    final void writeLog(String log, boolean force) {
        if (log != null && log.length() > 0) {
            if (this.outputStream == null) {
                this.createLogFile();
            }

            if (this.outputStream == null) {
                Logger2.d(tag, "output stream is null, write log failed");
                return;
            }

            if (this.logEnabled) {
                Logger2.d(tag, "log:\n" + log);
            }

            try {
                // Each entry becomes one newline-terminated line and is flushed at once.
                this.outputStream.write(log.getBytes());
                this.outputStream.write("\n".getBytes());
                this.outputStream.flush();
            } catch (IOException e) {
                Logger2.d(tag, "write log to file failed");
                return;
            }
        } else {
            // an empty entry forces a rotation and upload
            force = true;
        }

        // Counts characters rather than encoded bytes; the empty marker adds 0, and a failed write
        // returns earlier and adds nothing.
        this.bytesWritten += (long) (log == null ? 0 : log.length());
        // With 1000-character entries, the 21st raises the count to 21000 and triggers rotation.
        if (force || this.bytesWritten > 20480L) {
            this.rotateAndSend();
        }

    }

    private void rotateAndSend() {
        // A new file opens when none is open or the current one holds data; an open, still-empty
        // file is kept.
        if (this.outputStream == null || this.bytesWritten > 0L) {
            this.createLogFile();
        }

        this.lastFlushTime = System.currentTimeMillis();
        this.sendPendingLog();
    }

    private String findPendingLogFile() {
        String pendingLogFilePath = null;
        String[] logFiles = (new File(logDir)).list(new ReportLogFilter(this));
        Arrays.sort(logFiles);
        Logger2.d(tag, "Number of log files: " + logFiles.length);
        // The file currently being written is skipped, so it is never uploaded while in use.
        String skipLogFileName = this.logFile != null ? this.logFile.getName() : null;

        // returns the first non-empty log file, deleting zipped or empty ones on the way
        for (String logFileName : logFiles) {
            if (!TextUtils.isEmpty(logFileName) && !logFileName.equals(skipLogFileName)) {
                String path = logDir + "/" + logFileName;
                File file = new File(path);
                // For example, with report.log-1 empty and report.log-2 non-empty, -1 is deleted
                // and the path of -2 is returned.
                if (!path.endsWith(".zip") && file.length() >= 1L) {
                    return path;
                }
                file.delete();
            }
        }

        return pendingLogFilePath;
    }

    private void sendPendingLog() {
        // The synchronized check lets only one upload be in flight; calls arriving while sending
        // is true return at once.
        synchronized (this) {
            if (this.sending) {
                return;
            }

            this.sending = true;
        }

        boolean started = false;
        String logFile = this.findPendingLogFile();
        if (logFile != null) {
            PostLogRequest request = new PostLogRequest(this.sendCallback);
            request.setLogFile(logFile);
            request.tryStart();
            Logger2.d(tag, "Will send log file:" + logFile);
            started = true;
        }

        // With no pending file, sending drops back to false; otherwise it stays true until
        // onSendResult clears it.
        this.sending = started;
    }

    /**
     * On failure the file stays on disk and is picked up at a later rotation; on success the next
     * pending file is sent immediately.
     */
    final void onSendResult(String logFile, boolean success) {
        if (success) {
            Logger2.d(tag, "Did send log file: " + logFile);
            File file = new File(logFile);
            if (file.exists()) {
                file.delete();
            }
        } else {
            Logger2.d(tag, "Failed to send log file: " + logFile);
        }

        this.sending = false;
        if (success) {
            this.sendPendingLog();
        }

    }
}
