package atws.activity.webdrv.restapiwebapp;

import atws.activity.webdrv.WebDrivenSubscription;
import atws.impact.app.web.IWebappToIserverBridge;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscription of a screen hosting a REST web app: on subscribe it builds the page URL with its
 * URL logic (newLogicInstance) and has the bound web view load it.
 */
public class RestWebAppSubscription extends WebDrivenSubscription implements IWebappToIserverBridge {
    /** Page message telling that the sign-on parameters were rejected. */
    public static final String SSO_VALIDATION_FAILED = "sso_validation_failed";

    public RestWebAppDataHolder m_webAppInitData;
    public RestWebAppUrlLogic m_restWebAppURLLogic;

    public RestWebAppSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        super(key);
        m_webAppInitData = webAppInitData;
    }

    public RestWebAppDataHolder webAppInitData() {
        return m_webAppInitData;
    }

    /** The init data, created empty when missing. */
    public RestWebAppDataHolder getOrCreateWebAppInitData() {
        if (m_webAppInitData == null) {
            m_webAppInitData = new RestWebAppDataHolder();
        }
        return m_webAppInitData;
    }

    /** The URL logic of the page. */
    public RestWebAppUrlLogic newLogicInstance() {
        return new RestWebAppUrlLogic(getOrCreateWebAppInitData(), this);
    }

    public RestWebAppUrlLogic urlLogic() {
        return m_restWebAppURLLogic;
    }

    @Override
    public void onSubscribeImpl() {
        if (m_restWebAppURLLogic != null) {
            m_restWebAppURLLogic.destroy();
        }
        m_restWebAppURLLogic = newLogicInstance();
        m_restWebAppURLLogic.composeUrlAndLoadWebapp();
    }

    @Override
    public void onUnsubscribe() {
        if (m_restWebAppURLLogic != null) {
            m_restWebAppURLLogic.destroy();
            m_restWebAppURLLogic = null;
        }
        super.onUnsubscribe();
    }

    /** True (and the page reloaded with new sign-on parameters) when the type is SSO_VALIDATION_FAILED. */
    public boolean handleSsoValidationFailed(String type) {
        if (!SSO_VALIDATION_FAILED.equalsIgnoreCase(type)) {
            return false;
        }
        logger().warning(".handleSsoValidationFailed: reloading");
        ssoserver.RestWebAppSsoParamsMgr.clear();
        resubscribe();
        return true;
    }

    /** The page asks to show a quote; handled by screens that can. */
    public void processShowQuoteAction(JSONObject data) {
        logger().log(".processShowQuoteAction: " + data);
    }

    @Override
    public String preProcessCustomSentData(JSONObject data, String type) throws JSONException {
        if (handleSsoValidationFailed(type)) {
            return null;
        }
        if ("show_quote".equalsIgnoreCase(type)) {
            processShowQuoteAction(data);
            return null;
        }
        if (WEB_APP_ERROR.equalsIgnoreCase(type)) {
            errorHandle(data != null ? data.optInt("code") : 0, data != null ? data.optString("text", null) : null);
            return null;
        }
        return super.preProcessCustomSentData(data, type);
    }

    private final Set<String> m_sentRequestIds = new CopyOnWriteArraySet<>();

    /** A request for the page went to the trading server; its answer is awaited. */
    @Override
    public void registerRequestIdAsSent(String requestId) {
        if (requestId != null) {
            m_sentRequestIds.add(requestId);
        }
    }

    @Override
    public void unregisterRequestIdAsSent(String requestId) {
        if (requestId != null) {
            m_sentRequestIds.remove(requestId);
        }
    }

    /** True while a request for the page is waiting for its answer. */
    public boolean hasSentRequests() {
        return !m_sentRequestIds.isEmpty();
    }

    /** Page message reporting an error ("code", "text"). */
    public static final String WEB_APP_ERROR = "error";

    /**
     * The page reported an error: logged, and its text shown to the user. True when it was shown.
     */
    public boolean errorHandle(int code, String text) {
        logger().err(".errorHandle code=" + code + ": " + text);
        final android.app.Activity activity = getActivity();
        if (activity == null || text == null || text.isEmpty()) {
            return false;
        }
        runOnUIThread(() -> android.widget.Toast.makeText(activity, text, android.widget.Toast.LENGTH_LONG).show());
        return true;
    }
}
