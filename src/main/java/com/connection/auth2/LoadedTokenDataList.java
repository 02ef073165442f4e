/*
 * Collects the session tokens read from storage for one login, in the order they were added, plus
 * an optional password typed with them. add and password return this so calls can be chained.
 * tokens hands out a new list, but the TokenData objects in it are shared.
 */
package com.connection.auth2;

import java.util.ArrayList;
import java.util.List;

/**
 * The session tokens loaded from storage for a login, optionally with the password typed along.
 */
public class LoadedTokenDataList {

    /** One loaded token. */
    public static class TokenData {
        private final XYZSessionTokenType m_type;
        private final String m_userName;
        /**
         * The array is kept as given, and token returns that same array.
         */
        private final byte[] m_token;

        public TokenData(XYZSessionTokenType type, String userName, byte[] token) {
            m_type = type;
            m_userName = userName;
            m_token = token;
        }

        public XYZSessionTokenType type() {
            return m_type;
        }

        public String userName() {
            return m_userName;
        }

        public byte[] token() {
            return m_token;
        }
    }

    private final List<TokenData> m_tokens = new ArrayList<>();
    private String m_password;

    public LoadedTokenDataList add(TokenData token) {
        m_tokens.add(token);
        return this;
    }

    public List<TokenData> tokens() {
        return new ArrayList<>(m_tokens);
    }

    public boolean isEmpty() {
        return m_tokens.isEmpty();
    }

    public int size() {
        return m_tokens.size();
    }

    /** @return the first token of the type, or null. */
    public TokenData tokenFor(XYZSessionTokenType type) {
        // When several tokens share a type, the one added first wins.
        for (TokenData token : m_tokens) {
            if (token.type() == type) {
                return token;
            }
        }
        return null;
    }

    public String password() {
        return m_password;
    }

    public LoadedTokenDataList password(String password) {
        m_password = password;
        return this;
    }
}
