package com.connection.util;

/**
 * What the push module needs from the app: the security provider, logging switches, the push
 * service start and the UI thread.
 */
public interface IIbPushFactory {

    /** Null until a client exists. */
    ISecurityProvider securityProvider();

    boolean isExtendedLogAllowed();

    void startPushIfNeeded();

    void invokeInUIThread(Runnable r);

    void warning(String m);

    byte[] securitySeed();
}
