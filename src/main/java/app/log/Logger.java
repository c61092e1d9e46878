/*
 * Sends log lines to two places at once. Each level method first turns a null tag into "" and a
 * null message into the text "null". It then passes the line to android.util.Log only while
 * LogConfig.enabled is true. It always hands the line to LogWriter.write with a one-letter level
 * code, whatever the flag says. setLevel only forwards its argument to LogWriter.
 */
package app.log;

import android.util.Log;

import app.config.LogConfig;

import app.logging.LogWriter;

public class Logger {

    public static void info(String name, String content) {
        if (null == name) {
            name = "";
        }
        // Replacing null here means neither Log nor LogWriter is ever handed a null message.
        if (null == content) {
            content = "null";
        }
        if (LogConfig.enabled) {
            Log.i(name, content);
        }
        // This runs even when LogConfig.enabled is false, so a disabled console still gets its
        // lines written.
        LogWriter.write("I", name, content);
    }

    public static void verbose(String name, String content) {
        if (null == name) {
            name = "";
        }
        if (null == content) {
            content = "null";
        }
        if (LogConfig.enabled) {
            Log.v(name, content);
        }
        LogWriter.write("V", name, content);
    }


    public static void debug(String name, String content) {
        if (null == name) {
            name = "";
        }
        if (null == content) {
            content = "null";
        }
        if (LogConfig.enabled) {
            Log.d(name, content);
        }
        LogWriter.write("D", name, content);
    }

    public static void warn(String name, String content) {
        if (null == name) {
            name = "";
        }
        if (null == content) {
            content = "null";
        }
        if (LogConfig.enabled) {
            Log.w(name, content);
        }
        LogWriter.write("W", name, content);
    }

    public static void error(String name, String content) {
        if (null == name) {
            name = "";
        }
        if (null == content) {
            content = "null";
        }
        if (LogConfig.enabled) {
            Log.e(name, content);
        }
        LogWriter.write("E", name, content);
    }

    public static void error(String name, String content, Throwable e) {
        if (null == name) {
            name = "";
        }
        if (null == content) {
            content = "null";
        }
        if (LogConfig.enabled) {
            Log.e(name, content, e);
        }
        // Produces two LogWriter entries for one call: the message first, then an entry built from
        // the Throwable itself.
        LogWriter.write("E", name, content);
        LogWriter.write("E", name, e);
    }

    /**
     * The int named days is passed to LogWriter.setLevel unchanged.
     */
    public static void setLevel(int days) {
        LogWriter.setLevel(days);
    }
}
