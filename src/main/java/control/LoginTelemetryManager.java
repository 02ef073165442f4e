/*
 * Collects login timing and app events into JSON records and hands them to the inherited execute
 * and upload. A login tap resets the checkpoint list and the set of reported screens.
 * onLoginResult appends the final checkpoint and uploads a copy along with the end point, session
 * id and screen-reader flag set earlier. Shared login state is guarded by the instance lock, and
 * JSON that needs no shared fields is built outside it.
 */
package control;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Telemetry of the login and of the session's first steps: checkpoints from the login tap to the
 * logged-in state, the first visit of each screen, and app events. The platform subclass gives the
 * device and user details; getInstance() is the first manager made (or the one set).
 */
public class LoginTelemetryManager extends BaseTelemetryManager {

    /** A named moment of the login. */
    public static class Checkpoint {
        private final String m_name;
        private final long m_time;

        /**
         * Stamps the wall-clock time at construction; toJson sends the name under "n" and the time
         * as a number under "t".
         */
        public Checkpoint(String name) {
            m_name = name;
            m_time = System.currentTimeMillis();
        }

        public String name() {
            return m_name;
        }

        public long time() {
            return m_time;
        }

        public JSONObject toJson() throws JSONException {
            return new JSONObject().put("n", m_name).put("t", m_time);
        }
    }

    /**
     * Volatile so that getInstance sees an instance set on another thread; it is written by the
     * first constructor or by setInstance.
     */
    private static volatile LoginTelemetryManager s_instance;

    private final List<Checkpoint> m_checkpoints = new ArrayList<>();
    private final Set<String> m_postLoginReported = new HashSet<>();
    private long m_loginTapTime;
    private long m_currentTime;
    private boolean m_screenReaderOn;
    private String m_endPoint;
    private String m_sessionId;

    /**
     * Every constructed manager becomes the shared instance if none is set yet; the class lock
     * keeps two concurrent constructions from both claiming it.
     */
    public LoginTelemetryManager(String logTag) {
        super(logTag);
        synchronized (LoginTelemetryManager.class) {
            if (s_instance == null) {
                s_instance = this;
            }
        }
    }

    /**
     * Constructing a manager registers it through the constructor; the field is read again, so a
     * manager registered meanwhile wins, and the local one is returned only if the field is still
     * null.
     */
    public static LoginTelemetryManager getInstance() {
        LoginTelemetryManager instance = s_instance;
        if (instance == null) {
            instance = new LoginTelemetryManager("LoginTelemetryManager");
        }
        return s_instance != null ? s_instance : instance;
    }

    public static void setInstance(LoginTelemetryManager instance) {
        s_instance = instance;
    }

    public static String deviceName() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    // ------------------------------------------------------------------ platform details

    public boolean isPaperTrading() {
        return Control.instance().userAccountTypes().isProdLikePaperAccount();
    }

    /** Session id used before login; null when unknown. */
    public String preLoginSid() {
        return null;
    }

    /**
     * Returns empty here, which makes uploadToRestImpl leave out the user field.
     */
    public String adsDeviceId() {
        return "";
    }

    public String getCurrentAppLang() {
        return Locale.getDefault().getLanguage();
    }

    // ------------------------------------------------------------------ app events

    public void firebaseNewTokenRest() {
        sendEvent("push_report", "token");
    }

    public void welcomeScreenOpenedRest() {
        sendEvent("open", "WelcomeScreen");
    }

    public void signUpButtonClickedRest() {
        sendEvent("click", "WelcomeScreen^SignUpBtn");
    }

    public void carouselInteractedRest() {
        sendEvent("interaction", "Carousel");
    }

    public void loginClickedRest() {
        sendEvent("click", "WelcomeScreen^LoginBtn");
    }

    public void promotionNotificationTappedRest(String action) {
        sendEvent(action, "PromotionNotification");
    }

    public void sendIbKeyPinMessage(boolean isNumeric) {
        try {
            JSONObject details = new JSONObject().put("pin_type", isNumeric ? "numeric" : "alphabetic");
            sendRestTelemetry(new JSONObject().put("a", "IbKeyPinType").put("c", "IbKeyScreen").put("details", details), "PIN type");
        } catch (JSONException e) {
            LOG.err("sendIbKeyPinMessage failed", e);
        }
    }

    /** The user opened the legacy (true) or the new (false) contract details. */
    public void onLegacyContractDetails(boolean legacy) {
        sendEvent(legacy ? "legacy" : "new", "ContractDetails");
    }

    /**
     * Builds {a: action, c: logic}; the combined name is used only in the error log.
     */
    private void sendEvent(String action, String logic) {
        try {
            sendRestTelemetry(new JSONObject().put("a", action).put("c", logic), logic + " " + action);
        } catch (JSONException e) {
            LOG.err("sendEvent failed: " + logic, e);
        }
    }

    public void sendRestTelemetry(JSONObject dataJson, String debugName) {
        sendRestTelemetry(dataJson, debugName, false);
    }

    /**
     * The caller's JSON is filled inside the executed task, so "t" is the time the task runs; a
     * JSON error there is logged and nothing is uploaded.
     */
    public void sendRestTelemetry(final JSONObject dataJson, final String debugName, final boolean forcePreLoginTelemetry) {
        execute(() -> {
            try {
                dataJson.put("t", String.valueOf(System.currentTimeMillis()));
                uploadToRestImpl(dataJson, adsDeviceId(), forcePreLoginTelemetry);
            } catch (JSONException e) {
                LOG.err("sendRestTelemetry failed: " + debugName, e);
            }
        });
    }

    /**
     * Sends the record for the user; a record forced before login waits for the session.
     */
    public void uploadToRestImpl(JSONObject json, String user, boolean forcePreLoginTelemetry) throws JSONException {
        // A null or empty user adds no user field.
        if (user != null && !user.isEmpty()) {
            json.put("user", user);
        }
        // The pre-login flag is passed on only while not logged in; once logged in it becomes
        // false.
        upload(json, forcePreLoginTelemetry && !Control.instance().isLoggedIn());
    }

    // ------------------------------------------------------------------ login flow

    public synchronized void onLoginTap() {
        // A new tap starts a fresh attempt: checkpoints restart with "tap", and every screen may
        // be reported once more for this login.
        m_loginTapTime = System.currentTimeMillis();
        m_checkpoints.clear();
        m_checkpoints.add(new Checkpoint("tap"));
        m_postLoginReported.clear();
    }

    public synchronized void isScreenReaderOn(boolean screenReaderOn) {
        m_screenReaderOn = screenReaderOn;
    }

    /**
     * Sets the time uploadTelemetry sends as "t"; while it is zero, the upload uses the current
     * time.
     */
    public synchronized void setCurrentTime() {
        m_currentTime = System.currentTimeMillis();
    }

    public synchronized void endPoint(String endPoint) {
        m_endPoint = endPoint;
    }

    public synchronized void sessionId(String sessionId) {
        m_sessionId = sessionId;
    }

    /** Called by Control when a login ended. */
    public void onLoginResult(boolean success, String reason) {
        LoginTelemetryDataHolder telemetry = new LoginTelemetryDataHolder().type(LoginTelemetryDataHolder.TelemetryType.LOGIN).success(success);
        synchronized (this) {
            m_checkpoints.add(new Checkpoint(success ? "logged_in" : "fail"));
            // A copy is handed over so that a later tap cannot alter the list being uploaded; for
            // example, a tap followed by success gives ["tap","logged_in"].
            telemetry.checkpoints(new ArrayList<>(m_checkpoints));
            // The reason is stored as the end point and sent as "end_point".
            m_endPoint = reason;
            m_currentTime = System.currentTimeMillis();
        }
        uploadTelemetry(telemetry);
    }

    /** Sends the telemetry of one authentication. */
    public void uploadTelemetry(LoginTelemetryDataHolder telemetry) {
        try {
            // The checkpoint JSON comes from the holder's own list, so it is built outside the
            // lock; a null list sends an empty array.
            JSONArray checkpoints = new JSONArray();
            if (telemetry.checkpoints() != null) {
                for (Checkpoint c : telemetry.checkpoints()) {
                    checkpoints.put(c.toJson());
                }
            }
            JSONObject json;
            synchronized (this) {
                // org.json drops a key whose value is null, so a null sso, end point or session id
                // is left out rather than sent as null.
                json = new JSONObject()
                    .put("a", "login")
                    .put("type", telemetry.type().name())
                    .put("success", telemetry.success())
                    .put("sso", telemetry.sso())
                    .put("checkpoints", checkpoints)
                    .put("end_point", m_endPoint)
                    .put("session", m_sessionId)
                    .put("screen_reader", m_screenReaderOn)
                    .put("t", String.valueOf(m_currentTime != 0 ? m_currentTime : System.currentTimeMillis()));
            }
            upload(json, false);
        } catch (JSONException e) {
            LOG.err("uploadTelemetry failed", e);
        }
    }

    /** Reports the first visit of the screen after login, with the time since the login tap. */
    public void reportPostLoginTelemetry(String screen) {
        long tap;
        synchronized (this) {
            // Set.add returns false for a screen already reported since the last tap, which ends
            // the call.
            if (!m_postLoginReported.add(screen)) {
                return;
            }
            tap = m_loginTapTime;
        }
        try {
            JSONObject json = new JSONObject().put("a", "post_login").put("c", screen);
            // With no tap since creation the stamp stays zero and the field is omitted; for
            // example, a tap at 1000 ms and a report at 3500 ms sends 2500.
            if (tap != 0) {
                json.put("ms_since_tap", System.currentTimeMillis() - tap);
            }
            sendRestTelemetry(json, "post login " + screen);
        } catch (JSONException e) {
            LOG.err("reportPostLoginTelemetry failed", e);
        }
    }
}
