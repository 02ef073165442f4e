package atws.activity.performancedetails;

import android.app.Activity;

import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.section.SectionHandshakePayload;
import atws.activity.webdrv.section.SectionWebAppSubscription;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import control.Control;

import webdrv.RestWebAppType;
import webdrv.WebDrivenCommand;
import webdrv.WebDrivenHandshakePayload;

/**
 * A web-app section of the contract details screen served through the trading server: on
 * subscribe it registers the command that brings the server's messages for this instance, and
 * loads the section page (under the fundamentals link, relative URL = section id) for the contract
 * (conidex) into the section's web view (bound by SectionWebAppSubscription).
 */
public abstract class CdSectionWebAppSubscription extends SectionWebAppSubscription {

    private WebDrivenCommand m_command;
    private RestWebAppUrlLogic m_urlLogic;

    public CdSectionWebAppSubscription(String sectionId) {
        super(sectionId);
    }

    public String sectionId() {
        return m_sectionId;
    }

    @Override
    public void onSubscribeImpl() {
        if (BaseUtils.isNull(conidEx())) {
            logger().warning(".onSubscribeImpl: no conidex yet");
            return;
        }
        unregisterCommand();
        initInstanceId();
        m_command = new WebDrivenCommand(processor(), instanceId(), m_sectionId);
        Control.instance().setCommand(m_command);

        if (m_urlLogic != null) {
            m_urlLogic.destroy();
        }
        RestWebAppDataHolder data = new RestWebAppDataHolder().relUrl(m_sectionId).conidExStr(conidEx());
        m_urlLogic = new LinkRequesterURLLogic(this, RestWebAppType.FUNDAMENTALS, data);
        m_urlLogic.composeUrlAndLoadWebapp();
    }

    @Override
    public void onUnsubscribe() {
        if (m_urlLogic != null) {
            m_urlLogic.destroy();
            m_urlLogic = null;
        }
        unregisterCommand();
        super.onUnsubscribe();
    }

    /** The server's messages for this instance stop coming. */
    public void unregisterCommand() {
        if (m_command != null) {
            Control.instance().unsetCommand(m_command);
            m_command = null;
        }
    }

    @Override
    public WebDrivenHandshakePayload handshakePayload() {
        return new SectionHandshakePayload(m_sectionId, conidEx()) {
        };
    }

    /** A new contract reloads the page of a subscribed section. */
    @Override
    public void conidex(String conidex) {
        boolean changed = !BaseUtils.equals(conidEx(), conidex);
        super.conidex(conidex);
        if (changed && subscribed()) {
            resubscribe();
        }
    }

    /**
     * Binds the subscription to the screen (its web view is looked up there) without subscribing;
     * the owner subscribes it next.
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

    /**
     * The screen is done with the section: when it is finishing (or already gone) the page is
     * unloaded and the web view released.
     */
    public void destroyIfNeeded(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            unsubscribe();
            contextProvider(null);
            if (activity != null && activity() == activity) {
                unbindActivity(activity);
            }
        }
    }
}
