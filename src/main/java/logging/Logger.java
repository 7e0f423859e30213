/*
 * Wraps android.util.Log for one tag; get builds a new logger on each call, info and writeFormat
 * log at info level, error at error level with the throwable.
 */
package logging;

import android.util.Log;

/**
 * The library's logger: writes to android.util.Log under its tag.
 */
public final class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger get(String tag) {
        return new Logger(tag);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }

    /**
     * Formats with the default locale; a format that does not match args throws before anything is
     * logged.
     */
    public void writeFormat(String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }
}
