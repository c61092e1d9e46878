package app.config;

/**
 * Whether Logger also prints to Logcat. Off by default; the log file is written either way.
 */
public class LogConfig {
    public static boolean enabled;
}
