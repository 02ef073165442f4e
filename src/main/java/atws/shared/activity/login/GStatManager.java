package atws.shared.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import atws.shared.persistent.Config;

import com.connection.connect.ConnectionParams;
import com.connection.util.BaseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import utils.S;

/**
 * Maintenance status shown as a banner on the login screen. While the screen is resumed it
 * polls the status page whose address the server gave (server link "gstat"), else the one beside
 * the trading server that the settings name (ConnectionParams): its text, when not empty, is the
 * maintenance message; an empty or unreadable page means no maintenance.
 */
public class GStatManager {
    public static final String STATUS_LINK_KEY = "gstat";
    private static final long POLL_INTERVAL_MS = 60_000;
    private static final int TIMEOUT_MS = 10_000;
    private static final GStatManager s_instance = new GStatManager();

    /** Hears the maintenance message; null means no maintenance. Called on the UI thread. */
    public interface IMaintenanceMessageListener {
        void onMaintenanceMessage(String text);
    }

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private volatile String m_message;
    private IMaintenanceMessageListener m_listener;
    private Runnable m_pollTask;

    public static GStatManager instance() {
        return s_instance;
    }

    /**
     * Called as the login screen is created: a new screen (no saved state) forgets the last
     * message, a recreated one keeps showing it until the next poll answers.
     */
    public void initialize(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            m_message = null;
        }
    }

    /** The last maintenance message, or null. */
    public String maintenanceMessage() {
        return m_message;
    }

    /**
     * Tells the listener the current message at once, then polls the status page every minute
     * until stopPollingMaintenanceMessage.
     */
    public void pollMaintenanceMessage(IMaintenanceMessageListener listener) {
        stopPollingMaintenanceMessage();
        m_listener = listener;
        listener.onMaintenanceMessage(m_message);
        String link = Config.INSTANCE.serverLinksUrl(STATUS_LINK_KEY);
        ConnectionParams server = ConnectionParams.fromSettings();
        final String url = BaseUtils.isNotNull(link) ? link : "http://" + server.host() + ":" + server.port() + "/" + STATUS_LINK_KEY;
        m_pollTask = new Runnable() {
            @Override
            public void run() {
                final Runnable task = this;
                new Thread(() -> {
                    String text = fetch(url);
                    m_handler.post(() -> onFetched(task, text));
                }, "GStatManager").start();
                m_handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        };
        m_handler.post(m_pollTask);
    }

    public void stopPollingMaintenanceMessage() {
        if (m_pollTask != null) {
            m_handler.removeCallbacks(m_pollTask);
            m_pollTask = null;
        }
        m_listener = null;
    }

    private void onFetched(Runnable task, String text) {
        m_message = text;
        // an answer of a stopped poll only updates the message
        if (task == m_pollTask && m_listener != null) {
            m_listener.onMaintenanceMessage(text);
        }
    }

    /** The trimmed text of the status page; null when it is empty or cannot be read. */
    private static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                S.warning("GStatManager: status page answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
                return text.isEmpty() ? null : text;
            }
        } catch (IOException | RuntimeException e) {
            S.warning("GStatManager: status page not read: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
