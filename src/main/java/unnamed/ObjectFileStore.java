/*
 * Java-serializes a single object to a file and reads it back, logging and swallowing every I/O or
 * class failure: save just returns and load returns null. Load therefore gives the same null for a
 * missing file as for one that cannot be read.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one serializable object in a file: the app's caches of channels, news lists and records.
 */
public class ObjectFileStore {
    private static final String TAG = ObjectFileStore.class.getSimpleName();

    /** Writes the object to the file, creating its folder; a failure is logged and ignored. */
    public static void save(Object obj, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // The mkdirs result is not checked; if the folder cannot be made, FileOutputStream fails
        // and the save is logged as failed.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream empties any existing file, so the previous object is gone as soon
            // as writing starts.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
        } catch (Exception e) {
            Logger2.warn(TAG, "save " + path + " failed: " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // already reported
            }
        }
    }

    /** The object in the file, or null when there is none or it cannot be read. */
    public static Object load(String path) {
        File file = new File(path);
        // A missing file is the normal empty case and returns null without logging.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The caller must cast the result; a stored class that no longer deserializes also
            // ends in null here.
            return in.readObject();
        } catch (Exception e) {
            Logger2.warn(TAG, "load " + path + " failed: " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
