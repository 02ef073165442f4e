/*
 * Tracks a web app preloading in a WebView and reports the outcome at most once through
 * PreloadCallback. preLoadStarted records the start time and arms a 10-second timer. After each
 * page finishes, an injected sendToNativeApp script sends JSON to sendJSON, and a telemetry
 * "mounted" message ends the preload with a null error code. A main-frame load error or the timer
 * firing ends it instead with an error text. markFinished is the shared guard: whichever path sets
 * m_messageReceived first wins, and the others return silently.
 */
package atws.app;

import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import atws.shared.app.BaseTwsPlatform;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.JSInjector;

import com.connection.util.BaseUtils;
import com.connection.util.ILog;

import java.util.Collections;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import utils.NamedLogger;

/**
 * WebViewClient helps to preload web-app in WebView behind a splash screen
 */
public class PreloadWebViewClient extends WebViewClient {

    public interface PreloadCallback {
        void preLoadFinished(String preloadErrorCode);
    }

    public final ILog LOG = new NamedLogger("PreloadWebViewClient.");

    public final PreloadCallback m_callback;
    /**
     * Every finish path cancels this timer, and a cancelled java.util.Timer throws if scheduled
     * again, so preLoadStarted can arm it only once per instance.
     */
    public final Timer m_timer = new Timer();
    public long m_loadStartTime;
    /**
     * Written only inside synchronized markFinished; processMessageFromWebApp reads it unlocked
     * just as a quick early exit.
     */
    public boolean m_messageReceived;

    public PreloadWebViewClient(PreloadCallback callback) {
        m_callback = callback;
    }

    public void preLoadStarted() {
        LOG.log("Preload started", true);
        m_loadStartTime = System.currentTimeMillis();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; if a message or error already finished the preload,
                // the timeout does nothing.
                if (!markFinished()) {
                    return;
                }
                m_timer.cancel();
                if (m_callback != null) {
                    LOG.err(" predownload finished by timeout. Timeout: 10000 ms");
                    m_callback.preLoadFinished(" predownload finished by timeout. Timeout: 10000 ms");
                }
            }
        };
        // The same 10000 ms is quoted in the timeout error text.
        m_timer.schedule(timerTask, 10000L);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        LOG.log("shouldInterceptRequest " + request.getUrl().toString());
        // Returning null lets the WebView load every request normally; only the URL is logged.
        return null;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LOG.err("onReceivedError. Error occured on request URL: " + request.getUrl().toString());
        // Failures of sub-resources such as images or scripts are logged but do not end the
        // preload; only a main-frame failure does.
        if (!request.isForMainFrame() || !markFinished()) {
            return;
        }
        m_timer.cancel();
        if (m_callback != null) {
            m_callback.preLoadFinished("onReceivedError " + error.getErrorCode() + " " + error.getDescription());
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LOG.log("onPageFinished URL: " + BaseUIUtil.obfuscateUserMentionsForLog(url), true);
        super.onPageFinished(view, url);
        // Injection runs on the UI thread, as WebView calls require; the script serializes its
        // argument with JSON.stringify and passes the string to $app.sendJSON. It is re-injected
        // after every finished page.
        BaseTwsPlatform.invokeInUIThread(() -> JSInjector.makeInjections(
                view,
                Collections.singletonList("javascript:function sendToNativeApp(data) {var str = JSON.stringify(data); console.debug('sendToNativeApp data: '+ str); $app.sendJSON(str); }"),
                Optional.empty(),
                Optional.of(LOG))
        );
    }

    @JavascriptInterface
    public void sendJSON(String rawData) {
        LOG.log("sendJSON rawData = " + rawData, true);
        processMessageFromWebApp(rawData);
    }

    /**
     * This method waits for a packet from RestWebApp containing the following fields:
     * {"action": "web_app_telemetry"
     * "data": {"a": "mounted", ...}}
     * <p>
     * After receipt this packet preLoadFinished will be called with a null
     * as the error code
     *
     * @param data RestWebApp JSON payload received in JS sendJSON method {@link JSInjector}
     */
    public void processMessageFromWebApp(String data) {
        if (m_messageReceived) { // preload finished already
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            // Any other action, a missing data object, or an "a" value other than "mounted" is
            // ignored, leaving the preload open for a later message or the timeout.
            if (BaseUtils.equals("web_app_telemetry", json.optString("action"))) {
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null && BaseUtils.equals("mounted", dataJson.optString("a"))) {
                    if (markFinished()) {
                        preLoadFinished();
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the preload stays open.
            e.printStackTrace();
            LOG.err("processMessageFromWebApp error parse to JSON rawData = " + data);
        }
    }

    /**
     * Check-and-set under the object lock, so exactly one of timeout, main-frame error and mounted
     * message gets true.
     */
    private synchronized boolean markFinished() {
        if (m_messageReceived) {
            return false;
        }
        m_messageReceived = true;
        return true;
    }

    /**
     * Reports success with a null error code; the callback runs on whichever thread delivered the
     * message.
     */
    public final void preLoadFinished() {
        LOG.log("preLoadFinished duration: " + (System.currentTimeMillis() - m_loadStartTime) + " ms", true);
        m_timer.cancel();
        if (m_callback != null) {
            m_callback.preLoadFinished(null);
        }
    }
}
