package atws.activity.webdrv.restapiwebapp;

import atws.activity.webdrv.WebDrivenSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import org.json.JSONObject;

/**
 * Subscription of a screen hosting a REST web app: on subscribe it builds the page URL with its
 * URL logic (newLogicInstance) and has the bound web view load it.
 */
public class RestWebAppSubscription extends WebDrivenSubscription {
    /** Page message telling that the sign-on parameters were rejected. */
    public static final String SSO_VALIDATION_FAILED = "sso_validation_failed";

    public RestWebAppDataHolder m_webAppInitData;
    private RestWebAppUrlLogic m_urlLogic;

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
        return m_urlLogic;
    }

    @Override
    public void onSubscribeImpl() {
        if (m_urlLogic != null) {
            m_urlLogic.destroy();
        }
        m_urlLogic = newLogicInstance();
        m_urlLogic.composeUrlAndLoadWebapp();
    }

    @Override
    public void onUnsubscribe() {
        if (m_urlLogic != null) {
            m_urlLogic.destroy();
            m_urlLogic = null;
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
    public String preProcessCustomSentData(JSONObject data, String type) {
        if (handleSsoValidationFailed(type)) {
            return null;
        }
        if ("show_quote".equalsIgnoreCase(type)) {
            processShowQuoteAction(data);
            return null;
        }
        return super.preProcessCustomSentData(data, type);
    }
}
