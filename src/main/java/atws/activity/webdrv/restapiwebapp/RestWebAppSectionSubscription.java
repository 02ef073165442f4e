package atws.activity.webdrv.restapiwebapp;

import android.app.Activity;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.persistent.CdSectionWrapperId;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import control.Record;

import java.util.HashMap;
import java.util.Map;

import webdrv.RestWebAppType;

/**
 * Subscription of one REST web-app section of a screen (a contract details section): it loads the
 * section's page for the contract (conidForURL / conidEx) into the section's web view (the context
 * provider the section wrapper sets). The page loads while the section is expanded (or when it was
 * created to preload).
 */
public class RestWebAppSectionSubscription extends RestWebAppSubscription {

    /** Page message asking to show or hide the hot news content ("show": boolean). */
    public static final String SHOW_HOT_NEWS = "show_hot_news";

    private final CdSectionWrapperId m_sectionId;
    private final Record m_record;
    private boolean m_expanded;
    private Integer m_conidForURL;
    private String m_conidEx;

    /**
     * @param expanded true when the page should load as soon as the section is subscribed; a
     *                 collapsed section loads when it is expanded (see expanded(boolean)).
     */
    public RestWebAppSectionSubscription(CdSectionWrapperId sectionId, boolean expanded, Record record) {
        super(BaseSubscription.SubscriptionKey.NULL, new RestWebAppDataHolder());
        m_sectionId = sectionId;
        m_expanded = expanded;
        m_record = record;
    }

    public CdSectionWrapperId sectionId() {
        return m_sectionId;
    }

    /** The section name the server knows ("R2_" prefix of the local id removed). */
    public String sectionName() {
        String id = m_sectionId.id();
        return id.startsWith("R2_") ? id.substring(3) : id;
    }

    public Record record() {
        return m_record;
    }

    /** Conid the page is opened for (the contract's own or its ultimate underlying), null until set. */
    public Integer conidForURL() {
        return m_conidForURL;
    }

    /** Sets the conid; a subscribed section that could not load its page yet loads it now. */
    public void conidForURL(int conid) {
        m_conidForURL = conid;
        if (subscribed() && url() == null) {
            resubscribe();
        }
    }

    public String conidEx() {
        return m_conidEx;
    }

    public void conidex(String conidEx) {
        m_conidEx = conidEx;
    }

    public boolean expanded() {
        return m_expanded;
    }

    /** The section was expanded or collapsed; expanding a section with a page not yet loaded loads it. */
    public void expanded(boolean expanded) {
        m_expanded = expanded;
        if (expanded && subscribed() && url() == null) {
            resubscribe();
        }
    }

    /** The page loads only for an expanded section whose conid is known. */
    @Override
    public boolean isReadyToSubscribe() {
        return super.isReadyToSubscribe() && m_expanded && m_conidForURL != null;
    }

    /**
     * Binds the subscription to the screen (so activity() gives it) without subscribing: the
     * section subscribes once its conid and web view are set.
     */
    public void doBind(Activity activity) {
        boolean subscribed = subscribed();
        super.setSubscribed(true);
        bindActivity(activity);
        super.setSubscribed(subscribed);
    }

    /** true subscribes (loads the page), false unsubscribes; nothing when already in that state. */
    @Override
    public void setSubscribed(boolean subscribed) {
        if (subscribed) {
            subscribe();
        } else {
            unsubscribe();
        }
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return createUrlLogic(getOrCreateWebAppInitData());
    }

    /** The URL logic of the section's page; subclasses tune it. */
    public RestWebAppSectionURLLogic createUrlLogic(RestWebAppDataHolder data) {
        return new RestWebAppSectionURLLogic(data, this);
    }

    /**
     * The page asks to show or hide its content (hot news); handled by sections that can.
     */
    public void showHotNews(boolean show) {
        logger().log(".showHotNews: " + show + " not supported by section " + m_sectionId);
    }

    @Override
    public String preProcessCustomSentData(org.json.JSONObject data, String type) throws org.json.JSONException {
        if (SHOW_HOT_NEWS.equalsIgnoreCase(type)) {
            showHotNews(data == null || data.optBoolean("show", true));
            return null;
        }
        return super.preProcessCustomSentData(data, type);
    }

    @Override
    public String loggerName() {
        return "RestWebAppSectionSubscription";
    }

    /**
     * URL of a section page: the contract details sections are served under the fundamentals web
     * app link; the section name, conid and conidex are added as parameters.
     */
    public static class RestWebAppSectionURLLogic extends LinkRequesterURLLogic {

        public RestWebAppSectionURLLogic(RestWebAppDataHolder data, RestWebAppUrlLogic.IRestWebappProvider provider) {
            super(provider, RestWebAppType.FUNDAMENTALS, data);
        }

        @Override
        public RestWebAppDataHolder prepareInitData(RestWebAppDataHolder webAppInitData) {
            RestWebAppDataHolder holder = super.prepareInitData(webAppInitData);
            if (provider() instanceof RestWebAppSectionSubscription) {
                RestWebAppSectionSubscription section = (RestWebAppSectionSubscription) provider();
                Map query = holder.uriQuery() != null ? new HashMap(holder.uriQuery()) : new HashMap();
                query.put("section", section.sectionName());
                if (section.conidForURL() != null) {
                    query.put("conid", section.conidForURL().toString());
                    holder.conid(section.conidForURL());
                }
                if (BaseUtils.isNotNull(section.conidEx())) {
                    query.put("conidex", section.conidEx());
                    holder.conidExStr(section.conidEx());
                }
                holder.uriQuery(query);
            }
            return holder;
        }

        /** Sections follow the app's theme. */
        @Override
        public boolean addTheme() {
            return true;
        }
    }
}
