package com.connection.util;

/**
 * Logger of one component: every message goes to the app log, marked with the component's name.
 */
public interface ILog {

    void log(String msg);

    /**
     * @param onlyExternal true for messages meant for the external (uploadable) log
     */
    void log(String msg, boolean onlyExternal);

    void debug(String msg);

    void warning(String msg);

    void err(String msg);

    void err(String msg, Throwable th);

    void err(Throwable th);

    /**
     * @return true when extended (verbose) logging is on, so callers may build costly messages
     */
    boolean extLogEnabled();
}
