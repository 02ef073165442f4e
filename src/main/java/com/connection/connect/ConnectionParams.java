package com.connection.connect;

/**
 * Where the trading server is: host and port, and the kind of user that connects. The defaults
 * come from the system properties HOST_PROPERTY and PORT_PROPERTY, else 127.0.0.1 and
 * DEFAULT_PORT.
 */
public class ConnectionParams {
    public static final String HOST_PROPERTY = "atws.server.host";
    public static final String PORT_PROPERTY = "atws.server.port";
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 4601;

    private final String m_host;
    private final int m_port;
    private final UserType m_userType;

    public ConnectionParams(String host, int port, UserType userType) {
        m_host = host;
        m_port = port;
        m_userType = userType != null ? userType : UserType.PROD;
    }

    public ConnectionParams(String host, int port) {
        this(host, port, UserType.PROD);
    }

    /** The server named by the system properties, or the default one. */
    public static ConnectionParams fromSettings(UserType userType) {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        int port = DEFAULT_PORT;
        String portStr = System.getProperty(PORT_PROPERTY);
        if (portStr != null && !portStr.trim().isEmpty()) {
            port = Integer.parseInt(portStr.trim());
        }
        return new ConnectionParams(host, port, userType);
    }

    public static ConnectionParams fromSettings() {
        return fromSettings(UserType.PROD);
    }

    public String host() {
        return m_host;
    }

    public int port() {
        return m_port;
    }

    public UserType userType() {
        return m_userType;
    }

    @Override
    public String toString() {
        return "ConnectionParams[" + m_host + ":" + m_port + ", " + m_userType + "]";
    }
}
