package com.connection.util;

/**
 * An error reported by the server or the connection: a numeric code and a message.
 */
public class BaseError {
    public final int m_code;
    public final String m_message;

    public BaseError(int code, String message) {
        m_code = code;
        m_message = message;
    }

    public int code() {
        return m_code;
    }

    public String message() {
        return m_message;
    }

    @Override
    public String toString() {
        return "BaseError[code=" + m_code + ", message=" + m_message + "]";
    }
}
