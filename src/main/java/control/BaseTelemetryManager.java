package control;

import com.connection.util.ILog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import messages.BaseMessage;
import messages.tags.FixTags;

import org.json.JSONObject;

import utils.NamedLogger;

/**
 * Base of the telemetry managers: builds telemetry records off the caller's thread (execute) and
 * sends them to the trading server as "T" messages. Records made while no session is open wait
 * (at most MAX_PENDING) and go out with the next login.
 */
public class BaseTelemetryManager {
    public static final String MSG_TYPE = "T";
    public static final int MAX_PENDING = 100;

    private static final ExecutorService s_executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Telemetry");
        t.setDaemon(true);
        return t;
    });
    private static final List<String> s_pending = new ArrayList<>();

    public final ILog LOG;

    public BaseTelemetryManager(String logTag) {
        LOG = new NamedLogger(logTag);
    }

    /** Runs the task on the telemetry thread. */
    public static void execute(Runnable task) {
        s_executor.execute(task);
    }

    /**
     * Sends the record, or keeps it for the next session when none is open (or when forced to
     * wait for the login).
     */
    public void upload(JSONObject record, boolean waitForLogin) {
        String json = record.toString();
        Control control = Control.instance();
        if (!waitForLogin && control.isLoggedIn()) {
            control.sendMessage(new BaseMessage(MSG_TYPE).add(FixTags.JSON_PAYLOAD, json), null);
            return;
        }
        synchronized (s_pending) {
            if (s_pending.size() >= MAX_PENDING) {
                s_pending.remove(0);
            }
            s_pending.add(json);
        }
    }

    /** Sends the records that waited for a session; called by Control after login. */
    public static void flushPending() {
        List<String> records;
        synchronized (s_pending) {
            records = new ArrayList<>(s_pending);
            s_pending.clear();
        }
        for (String json : records) {
            Control.instance().sendMessage(new BaseMessage(MSG_TYPE).add(FixTags.JSON_PAYLOAD, json), null);
        }
    }

    public static int pendingCount() {
        synchronized (s_pending) {
            return s_pending.size();
        }
    }
}
