/*
 * Appends timestamped lines to the current day's file under the app's files/log directory and
 * deletes files older than a given number of days. Both write and setLevel find the directory
 * through getDir and are synchronized on the class, so a cleanup never runs in the middle of an
 * append. The Throwable overload turns the stack trace into text and goes through the synchronized
 * write.
 */
package app.logging;

import android.util.Log;

import com.dravovia.dravovia.app.AppApplication;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends Logger's entries to one file a day (files/log/yyyy-MM-dd.log) and keeps the files of the
 * last days given to setLevel.
 */
public class LogWriter {

    /**
     * Returns without writing when no directory is available, and a failed write is reported to
     * Logcat instead of the caller. Each call opens the file in append mode, so one day's entries
     * build up in one file.
     */
    public static synchronized void write(String level, String tag, String content) {
        File dir = getDir();
        if (dir == null) {
            return;
        }
        Date now = new Date();
        // The file name and the line's time both come from the same Date, so an entry written just
        // before midnight goes into that day's file.
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + content + "\n");
        } catch (Exception e) {
            Log.e("LogWriter", "write failed", e);
        }
    }

    public static void write(String level, String tag, Throwable e) {
        write(level, tag, Log.getStackTraceString(e));
    }

    /** Keeps the files of the last days and deletes older ones. */
    public static synchronized void setLevel(int days) {
        File dir = getDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        // The cutoff uses last-modified time, so with days 7 any file untouched for more than
        // seven days is deleted. The 24L keeps the product in long, and days 0 deletes every file
        // modified before now.
        long oldest = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        for (File file : files) {
            if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    public static File getDir() {
        AppApplication app = AppApplication.getInstance();
        if (app == null) {
            return null;
        }
        File dir = new File(app.getFilesDir(), "log");
        // Null when there is no application instance yet or the directory cannot be created.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
