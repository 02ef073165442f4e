package utils;

/**
 * The app log that S writes to (the Android log, with the latest lines kept in memory): one for
 * the process, there from its start.
 */
public final class Log {
    private static final Log INSTANCE = new Log();

    private Log() {
    }

    public static Log instance() {
        return INSTANCE;
    }
}
