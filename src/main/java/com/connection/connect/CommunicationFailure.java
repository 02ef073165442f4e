package com.connection.connect;

/**
 * Why the connection to the trading server ended or could not be made.
 */
public class CommunicationFailure {
    public enum Type {
        /** No connection could be made. */
        CONNECT_FAILED,
        /** The server closed the connection or the link broke. */
        CONNECTION_LOST,
        /** The login got no answer in time. */
        AUTH_TIMEOUT,
        /** The app logged out. */
        LOGOUT
    }

    private final Type m_type;
    private final String m_message;
    private final Throwable m_cause;

    public CommunicationFailure(Type type, String message, Throwable cause) {
        m_type = type;
        m_message = message;
        m_cause = cause;
    }

    public CommunicationFailure(Type type, String message) {
        this(type, message, null);
    }

    public Type type() {
        return m_type;
    }

    public String message() {
        return m_message;
    }

    public Throwable cause() {
        return m_cause;
    }

    public boolean isLogout() {
        return m_type == Type.LOGOUT;
    }

    @Override
    public String toString() {
        return "CommunicationFailure[" + m_type + ": " + m_message + (m_cause != null ? ", " + m_cause : "") + "]";
    }
}
