/*
 * Ties a web driven subscription to one section's web view, looked up by section id from the
 * activity or fragment that holds it. preBind resolves the holder, binds the view wrapper as
 * context provider and resubscribes when returning from an unbind. postUnbind reverses this by
 * unsubscribing, marking the unbind and dropping the holder and the context provider. Incoming
 * messages are reduced to their P payload.
 */
package atws.activity.webdrv.section;

import android.app.Activity;

import atws.activity.base.BaseActivity;
import atws.activity.base.IBaseFragment;
import atws.activity.performancedetails.PerformanceDetailsWebViewWrapper;
import atws.activity.webdrv.WebDrivenSubscription;
import atws.shared.activity.base.BaseSubscription;

import org.json.JSONObject;

import utils.S;

/**
 * Represents base section-driven Web App subscription.
 * The subscription binds itself to the web view of its section exposed by the ISectionComponentHolder
 * and forwards the received section data to it.
 */
public abstract class SectionWebAppSubscription extends WebDrivenSubscription {

    /**
     * Set in preBindInternal and cleared in postUnbind.
     */
    public ISectionComponentHolder m_holder;
    /**
     * True between postUnbind and the next preBindInternal, which uses it to resubscribe exactly
     * once.
     */
    public boolean m_unbinded;
    public final String m_sectionId;

    /** This conidex value could be used for mapping section specific properties. */
    public String m_conidEx;

    public SectionWebAppSubscription(final String sectionId) {
        // Uses the NULL subscription key; the section id alone picks which web view to bind.
        super(BaseSubscription.SubscriptionKey.NULL);
        m_sectionId = sectionId;
    }

    @Override
    public void postUnbind(Activity activity) {
        // Callers must pass a BaseActivity, since any other Activity fails this cast.
        postUnbind((BaseActivity) activity);
    }

    public void postUnbind(BaseActivity activity) {
        setSubscribed(false);
        m_unbinded = true;
        m_holder = null;
        contextProvider(null);
    }

    @Override
    public void preBind(Activity activity) {
        preBind((BaseActivity) activity);
    }

    @Override
    public void preBind(BaseActivity activity) {
        if (activity instanceof ISectionComponentHolder) {
            preBindInternal((ISectionComponentHolder) activity);
        } else {
            S.err(String.format(getClass().getSimpleName() + ".preBind(...): activity type %s isn't ready for CdSectionWebApp", activity));
        }
        // Base pre-binding runs whether or not the holder check passed.
        super.preBind(activity);
    }

    @Override
    public void preBind(IBaseFragment fragment) {
        if (fragment instanceof ISectionComponentHolder) {
            preBindInternal((ISectionComponentHolder) fragment);
            // Only the fragment path registers the privacy mode receiver.
            registerPrivacyModeReceiver();
        } else {
            S.err(String.format(getClass().getSimpleName() + ".preBind(...): fragment type %s isn't ready for CdSectionWebApp", fragment));
        }
        super.preBind(fragment);
    }

    public final void preBindInternal(ISectionComponentHolder holder) {
        m_holder = holder;
        // The context provider is replaced before the resubscribe below.
        bindGuiComponent(holder.webViewWrapper(m_sectionId));
        if (m_unbinded) {
            setSubscribed(true);
            m_unbinded = false;
        }
    }

    /** GuiComponent(PerformanceDetailsWebViewWrapper) could be null. This may occur if GUI section is disabled by user. */
    public final void bindGuiComponent(PerformanceDetailsWebViewWrapper guiComponent) {
        if (guiComponent != null) {
            guiComponent.subscription(this);
            contextProvider(guiComponent);
        } else {
            contextProvider(null);
            S.log(getClass().getSimpleName() + ".bindGuiComponent(...): nothing to bind - GUI section could be disabled by user. ");
        }
    }

    @Override
    public String preProcessReceivedData(JSONObject message) {
        JSONObject data = message.optJSONObject("P");
        if (logger().extLogEnabled()) {
            logger().log(String.format(".preProcessReceivedData(...): type=%s (data=%s)", message.optString("T"), message));
        }
        // Returns the P object as a string, or null when P is missing, is not an object or is
        // empty. For example, {"T":"x","P":{}} yields null.
        return data != null && data.length() > 0 ? data.toString() : null;
    }

    public String conidEx() {
        return m_conidEx;
    }

    public void conidex(String conidex) {
        m_conidEx = conidex;
    }
}
