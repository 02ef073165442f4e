package com.ib.auth;

import java.io.Serializable;

/**
 * A second-factor device (token) of the user, as the server names it at login; NONE stands for
 * no second factor (read-only access).
 */
public class AuthToken implements Serializable {
    public static final AuthToken NONE = new AuthToken("");

    private final String m_name;

    public AuthToken(String name) {
        m_name = name;
    }

    /** The name the server knows the token by. */
    public String name() {
        return m_name;
    }

    /** The name shown to the user. */
    public String displayName() {
        return m_name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AuthToken && m_name.equals(((AuthToken) o).m_name);
    }

    @Override
    public int hashCode() {
        return m_name.hashCode();
    }

    @Override
    public String toString() {
        return "AuthToken[" + m_name + "]";
    }
}
