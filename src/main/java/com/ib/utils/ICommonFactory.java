package com.ib.utils;

import android.app.Application;

/**
 * What the common library code needs from the app: logging, the UI thread, build and device
 * facts and the Application.
 */
public interface ICommonFactory {

    void err(String src, Throwable e);

    void warn(String src);

    void log(String src, boolean onlyExternal);

    void log(String src);

    void debug(String src);

    boolean extLogEnabled();

    /** Runs at once on the UI thread, otherwise posts to it. */
    void runInUIThread(Runnable r);

    boolean isDailyOrDev();

    boolean whiteLabeled();

    String getCountryCode();

    Application app();

    boolean isBeta();
}
