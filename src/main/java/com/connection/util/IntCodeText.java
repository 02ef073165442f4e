/*
 * An unchangeable value pairing an int code with its text; equals and hashCode both use the code
 * and the text, so equal pairs always hash alike.
 */
package com.connection.util;

/**
 * An int code with its text.
 */
public class IntCodeText {
    public final int m_code;
    public final String m_text;

    public IntCodeText(int code, String text) {
        m_code = code;
        m_text = text;
    }

    public int code() {
        return m_code;
    }

    public String text() {
        return m_text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntCodeText)) {
            return false;
        }
        IntCodeText other = (IntCodeText) o;
        // BaseUtils.equals treats two null texts as equal, so 5:null equals 5:null.
        return m_code == other.m_code && BaseUtils.equals(m_text, other.m_text);
    }

    @Override
    public int hashCode() {
        // A null text adds 0, so code 2 with a null text hashes to 62.
        return 31 * m_code + (m_text != null ? m_text.hashCode() : 0);
    }

    @Override
    public String toString() {
        return m_code + ":" + m_text;
    }
}
