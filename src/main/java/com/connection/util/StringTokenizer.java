package com.connection.util;

import java.util.NoSuchElementException;

/**
 * Splits a string on a separator string (the whole separator, not each of its characters). Empty
 * pieces are kept: "a||b" with "|" gives "a", "", "b".
 */
public class StringTokenizer {
    public final String m_str;
    public final String m_separator;
    public int m_pos;

    public StringTokenizer(String str, String separator) {
        m_str = str == null ? "" : str;
        m_separator = separator;
        m_pos = 0;
    }

    /**
     * @return the text up to the next separator (or to the end)
     * @throws NoSuchElementException when the whole string has been read
     */
    public String nextToken() {
        if (m_pos > m_str.length()) {
            throw new NoSuchElementException();
        }
        int end = m_separator == null || m_separator.length() == 0 ? -1 : m_str.indexOf(m_separator, m_pos);
        String token;
        if (end < 0) {
            token = m_str.substring(m_pos);
            m_pos = m_str.length() + 1;
        } else {
            token = m_str.substring(m_pos, end);
            m_pos = end + m_separator.length();
        }
        return token;
    }
}
