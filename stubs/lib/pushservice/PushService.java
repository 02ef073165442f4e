package pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for the device's push service (cloud messaging through Play services), which no
 * registry serves in a working form: it gives this install a token and hands the app the messages
 * sent to that token. The token is made once per install and kept in the device's preferences;
 * send() is what the sender's server does.
 */
public final class PushService {
    private static final PushService INSTANCE = new PushService();

    private Context m_context;
    private Consumer<Map<String, String>> m_receiver;

    public static PushService instance() {
        return INSTANCE;
    }

    /** Registers the app's receiver of messages; returns this install's token. */
    public synchronized String register(Context context, Consumer<Map<String, String>> receiver) {
        m_context = context.getApplicationContext();
        m_receiver = receiver;
        return token();
    }

    private String token() {
        SharedPreferences prefs = m_context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    /** Delivers a message to the app registered under the token; false when none is. */
    public synchronized boolean send(String token, Map<String, String> data) {
        if (m_receiver == null || !token().equals(token)) {
            return false;
        }
        m_receiver.accept(data);
        return true;
    }
}
