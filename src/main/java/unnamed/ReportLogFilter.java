/*
 * Accepts names starting with report.log, so rotated logs and any .zip variants match;
 * findPendingLogFile deletes the .zip ones.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class ReportLogFilter implements FilenameFilter {
    final LogReporter logger;

    ReportLogFilter(LogReporter logger) {
        this.logger = logger;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("report.log");
    }
}
