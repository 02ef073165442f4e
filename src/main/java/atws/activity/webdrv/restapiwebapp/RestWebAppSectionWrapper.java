package atws.activity.webdrv.restapiwebapp;

import android.view.View;
import android.view.ViewGroup;

import atws.activity.contractdetails2.BaseCdSectionWrapper;
import atws.activity.contractdetails2.ContractDetailsSubscription2;
import atws.activity.contractdetails2.ICdSectionEventsListener;
import atws.activity.contractdetails2.ICdSectionHelper;
import atws.activity.performancedetails.PerformanceDetailsWebViewWrapper;
import atws.app.R;
import atws.shared.persistent.CdSectionWrapperId;

import contract.ContractInfo;

import control.Record;

import webdrv.WebAppType;

/**
 * Contract details section showing a REST web app (an R2 section). Its subscription
 * (createSubscription, kept by the screen's ContractDetailsSubscription2) loads the page into a
 * web view in the section (createWebViewHolder): on connectSubscription() (called by the screen once
 * the section is built) when expanded, else when the section is first expanded.
 */
public class RestWebAppSectionWrapper extends BaseCdSectionWrapper {

    private final CdSectionWrapperId m_sectionId;
    private PerformanceDetailsWebViewWrapper m_webViewHolder;

    public RestWebAppSectionWrapper(CdSectionWrapperId sectionId, ViewGroup parent, ICdSectionHelper helper, ContractInfo contractInfo, int layoutResId) {
        super(sectionId.id(), parent, helper, contractInfo, layoutResId, sectionId.captionId());
        m_sectionId = sectionId;
    }

    public CdSectionWrapperId sectionId() {
        return m_sectionId;
    }

    /** How the section's web app is served. */
    public WebAppType webAppType() {
        return WebAppType.RestApi;
    }

    /** The subscription loading this section's page. */
    public RestWebAppSectionSubscription createSubscription(CdSectionWrapperId sectionId, boolean expanded, Record record) {
        return new RestWebAppSectionSubscription(sectionId, expanded, record);
    }

    @Override
    public void init(Object data) {
    }

    /** Adds the web view to the section (once): into R.id.webview_container of the layout, else the layout itself. */
    public void createWebViewHolder() {
        if (m_webViewHolder != null) {
            return;
        }
        View root = sectionRoot();
        View container = root.findViewById(R.id.webview_container);
        ViewGroup parent = container instanceof ViewGroup ? (ViewGroup) container : (ViewGroup) root;
        m_webViewHolder = new PerformanceDetailsWebViewWrapper(helper().activity(), parent);
        RestWebAppSectionSubscription subscription = restSubscription();
        if (subscription != null) {
            bindWebView(subscription);
        }
    }

    public PerformanceDetailsWebViewWrapper webViewHolder() {
        return m_webViewHolder;
    }

    /** This section's subscription, or null until connectSubscription created it. */
    public RestWebAppSectionSubscription restSubscription() {
        ContractDetailsSubscription2 subscription = helper().getSubscription();
        return subscription != null && m_sectionId != null ? subscription.getRestApiWebappSubscription(m_sectionId) : null;
    }

    /**
     * Creates (once) the section's subscription for the contract, gives it the section's web view
     * and has it subscribed when the screen's subscription is.
     */
    public void connectSubscription() {
        ContractDetailsSubscription2 subscription = helper().getSubscription();
        if (subscription == null) {
            return;
        }
        if (isExpanded()) {
            createWebViewHolder();
        }
        subscription.subscribeForRestApiWebappSections(m_sectionId, this);
        RestWebAppSectionSubscription section = subscription.getRestApiWebappSubscription(m_sectionId);
        if (section != null && section.activity() != helper().activity()) {
            // a section subscription kept from an earlier instance of the screen
            section.doBind(helper().activity());
        }
        if (section != null && m_webViewHolder != null && section.contextProvider() != m_webViewHolder) {
            bindWebView(section);
            subscription.subscribeForRestApiWebappSections(m_sectionId, this);
        }
    }

    /** The subscription's page goes to this section's web view (a page loaded in an earlier view is loaded again here). */
    private void bindWebView(RestWebAppSectionSubscription subscription) {
        m_webViewHolder.subscription(subscription);
        boolean loadedElsewhere = subscription.url() != null && subscription.pageLoaded();
        subscription.contextProvider(m_webViewHolder);
        if (loadedElsewhere) {
            subscription.doReload(m_webViewHolder, "section web view");
        }
    }

    /** Shows or hides the page; the first expand creates the web view and loads it. */
    @Override
    public void setExpanded(boolean expanded) {
        ICdSectionEventsListener listener = helper().eventListener();
        if (listener != null) {
            listener.onStateChangeStarted(EXPAND_EVENT, this, expanded);
        }
        applyExpanded(expanded);
        if (expanded && m_webViewHolder == null) {
            createWebViewHolder();
            connectSubscription();
        }
        RestWebAppSectionSubscription subscription = restSubscription();
        if (subscription != null) {
            subscription.expanded(expanded);
        }
        if (listener != null) {
            listener.onStateChangeFinished(EXPAND_EVENT, this, expanded);
        }
    }

    /** The section is gone: its web view is released. */
    public void destroy() {
        if (m_webViewHolder != null) {
            RestWebAppSectionSubscription subscription = restSubscription();
            if (subscription != null && subscription.contextProvider() == m_webViewHolder) {
                subscription.contextProvider(null);
            }
            m_webViewHolder.destroy();
            m_webViewHolder = null;
        }
    }
}
