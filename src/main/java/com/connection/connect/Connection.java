package com.connection.connect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import messages.BaseMessage;
import messages.InvalidDataException;
import messages.MessageProxy;

/**
 * The TCP link to the trading server: one message per line each way. A reader thread hands each
 * incoming message to the listener; the end of the link is reported once.
 */
public class Connection {
    public static final int CONNECT_TIMEOUT_MS = 10000;

    public interface IListener {
        void onMessage(MessageProxy message);

        void onDisconnected(CommunicationFailure failure);
    }

    private final ConnectionParams m_params;
    private final IListener m_listener;
    private final AuthTimeoutMonitor m_authTimeoutMonitor = new AuthTimeoutMonitor();
    private volatile Socket m_socket;
    private volatile OutputStream m_out;
    private volatile boolean m_closed;

    public Connection(ConnectionParams params, IListener listener) {
        m_params = params;
        m_listener = listener;
    }

    public ConnectionParams params() {
        return m_params;
    }

    public AuthTimeoutMonitor authTimeoutMonitor() {
        return m_authTimeoutMonitor;
    }

    /**
     * Opens the link and starts reading.
     *
     * @throws IOException when the server cannot be reached.
     */
    public void connect() throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(m_params.host(), m_params.port()), CONNECT_TIMEOUT_MS);
        if (socket.getLocalPort() == socket.getPort() && socket.getLocalAddress().equals(socket.getInetAddress())) {
            // with no server on a local port, TCP may connect the socket to itself: nobody answers
            socket.close();
            throw new IOException("no server at " + m_params.host() + ":" + m_params.port());
        }
        socket.setTcpNoDelay(true);
        m_socket = socket;
        m_out = socket.getOutputStream();
        Thread reader = new Thread(this::readLoop, "Connection-reader");
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected() {
        Socket socket = m_socket;
        return socket != null && socket.isConnected() && !m_closed;
    }

    /**
     * @return false when the link is down or the write failed.
     */
    public boolean send(BaseMessage message) {
        OutputStream out = m_out;
        if (out == null || m_closed) {
            return false;
        }
        byte[] bytes = message.encode().getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (this) {
                out.write(bytes);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            close(new CommunicationFailure(CommunicationFailure.Type.CONNECTION_LOST, "send failed", e));
            return false;
        }
    }

    /** Closes the link; the listener hears of it with the given failure. */
    public void close(CommunicationFailure failure) {
        synchronized (this) {
            if (m_closed) {
                return;
            }
            m_closed = true;
        }
        m_authTimeoutMonitor.stop();
        Socket socket = m_socket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        m_listener.onDisconnected(failure);
    }

    public void disconnect() {
        close(new CommunicationFailure(CommunicationFailure.Type.LOGOUT, "disconnected"));
    }

    private void readLoop() {
        CommunicationFailure failure = new CommunicationFailure(CommunicationFailure.Type.CONNECTION_LOST, "closed by server");
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                MessageProxy message;
                try {
                    message = MessageProxy.parse(line);
                } catch (InvalidDataException e) {
                    continue;
                }
                m_listener.onMessage(message);
            }
        } catch (IOException e) {
            failure = new CommunicationFailure(CommunicationFailure.Type.CONNECTION_LOST, "read failed", e);
        } finally {
            close(failure);
        }
    }
}
