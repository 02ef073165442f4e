/*
 * Holds a code and its text as a value whose equality and hash both cover the two fields, either
 * of which may be null.
 */
package scanner;

import com.connection.util.BaseUtils;

/**
 * A code with its text, e.g. an exchange with the security type traded there.
 */
public class CodeText {
    private final String m_code;
    private final String m_text;

    public CodeText(String code, String text) {
        m_code = code;
        m_text = text;
    }

    public String code() {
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
        if (!(o instanceof CodeText)) {
            return false;
        }
        CodeText other = (CodeText) o;
        return BaseUtils.equals(m_code, other.m_code) && BaseUtils.equals(m_text, other.m_text);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0, and multiplying the code's hash by 31 makes a swapped code and
        // text usually hash differently.
        return 31 * (m_code != null ? m_code.hashCode() : 0) + (m_text != null ? m_text.hashCode() : 0);
    }

    @Override
    public String toString() {
        // A null field prints as "null".
        return m_code + ":" + m_text;
    }
}
