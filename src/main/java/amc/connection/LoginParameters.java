/*
 * Keeps a login's credentials and connection parameters together, each set once by the
 * constructor, and reads the user name from the credentials on each call.
 */
package amc.connection;

import com.connection.connect.ConnectionParams;

import login.UserCredentials;

/**
 * What the current login was made with: the credentials and the server.
 */
public class LoginParameters {
    private final UserCredentials m_credentials;
    private final ConnectionParams m_connectionParams;

    public LoginParameters(UserCredentials credentials, ConnectionParams connectionParams) {
        m_credentials = credentials;
        m_connectionParams = connectionParams;
    }

    public UserCredentials credentials() {
        return m_credentials;
    }

    public ConnectionParams connectionParams() {
        return m_connectionParams;
    }

    public String userName() {
        // Null when the login was made without credentials.
        return m_credentials != null ? m_credentials.loginName() : null;
    }

    @Override
    public String toString() {
        // Shows the user name, not the credentials object itself, beside the connection
        // parameters.
        return "LoginParameters[user=" + userName() + ", " + m_connectionParams + "]";
    }
}
