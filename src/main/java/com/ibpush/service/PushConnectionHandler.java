package com.ibpush.service;

/**
 * Base of the app's handler for the push service connection; the app's subclass
 * (TwsPushConnectionHandler) holds the connection logic. ITwsApp.pushHandler() hands it out.
 */
public abstract class PushConnectionHandler {
}
