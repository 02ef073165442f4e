/*
 * Base for the Impact homepage fragment, configuring the shared homepage web screen. It uses a
 * subscription that drops on disconnect, an empty config menu, no watermark or horizontal scroll,
 * an empty title, an alpha toolbar, and a layout with an account chooser whose in-page mode is
 * hidden. While resumed it keeps one account spinner holder per activity toolbar. Holders are
 * rebuilt on resume and stopped and cleared on pause and destroy. Vertical scrolling of a
 * nested-scrolling web view lets a trade launchpad activity shrink or expand its floating button.
 */
package atws.impact.homepage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragmentActivity;
import atws.activity.base.TradeLaunchpadActivity;
import atws.activity.homepage.HomepageFragment;
import atws.activity.webdrv.IAccountChooserContextProvider;
import atws.app.R;
import atws.impact.app.base.ImpactActivityLogic;
import atws.shared.account.oe2.Oe2AccountSpinnerHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.ui.component.NestedScrollingWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Base homepage fragment of the Impact app.
 */
public abstract class BaseImpactHomepageFragment extends HomepageFragment<ImpactHomepageSubscription> {
    /**
     * Filled in onResumeGuarded. Each holder gets stopListenAccount in destroyAccSpinnerHolder
     * before the list is emptied.
     */
    private final List<Oe2AccountSpinnerHolder> m_accountSpinnerHolder = new ArrayList<>();

    @Override
    public ImpactHomepageSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new ImpactHomepageSubscription(key);
    }

    @Override
    public String screenNameForFeedback() {
        return "Homepage";
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Starting from an empty list means each resume ends with exactly one holder per toolbar
        // of the current activity.
        m_accountSpinnerHolder.clear();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            // getTwsToolbars is iterated as plain objects, and each one is cast to View to build
            // its holder.
            for (Object toolbar : activity.getTwsToolbars()) {
                m_accountSpinnerHolder.add(new Oe2AccountSpinnerHolder(activity, (View) toolbar));
            }
        }
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle args) throws JSONException {
        super.onViewCreatedGuarded(view, args);
        // The account chooser is added to the toolbar only after the base view setup has run.
        ImpactActivityLogic.Companion.addAccountChooserToToolbar(accessor());
    }

    @Override
    public void onDestroyGuarded() {
        super.onDestroyGuarded();
        destroyAccSpinnerHolder();
    }

    @Override
    public void onPauseGuarded() {
        super.onPauseGuarded();
        destroyAccSpinnerHolder();
    }

    /**
     * Shared by pause and destroy. A second call finds the list already empty and does nothing.
     */
    private void destroyAccSpinnerHolder() {
        for (Oe2AccountSpinnerHolder holder : m_accountSpinnerHolder) {
            holder.stopListenAccount();
        }
        m_accountSpinnerHolder.clear();
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        return new ArrayList<>();
    }

    @Override
    public boolean showWaterMark() {
        return false;
    }

    @Override
    public boolean configItemsPresent() {
        return false;
    }

    @Override
    public boolean isWebViewHScrollVisible() {
        return false;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean webAppHasConfigPage() {
        return false;
    }

    @Override
    public BaseFragmentActivity.ToolbarBehavior toolbarBehavior() {
        return BaseFragmentActivity.ToolbarBehavior.ALPHA;
    }

    @Override
    public int getWebDrivenLayout() {
        return R.layout.scrolling_web_driven_layout_with_acc_chooser;
    }

    @Override
    public IAccountChooserContextProvider.AccountChoicerMode accountChoicerMode() {
        return IAccountChooserContextProvider.AccountChoicerMode.HIDE;
    }

    @Override
    public void onWebViewInstanceUpdated(WebView webView) {
        if (webView instanceof NestedScrollingWebView) {
            NestedScrollingWebView webView1 = (NestedScrollingWebView) webView;
            // The listener ignores the scroll value and looks up the activity on each event. A
            // detached fragment gets null from getActivity, which the instanceof check rejects.
            webView1.setOnVerticalScrollChangeListener(vScroll -> {
                FragmentActivity activity = getActivity();
                if (activity instanceof TradeLaunchpadActivity) {
                    ((TradeLaunchpadActivity) activity).shrinkExpandFab(webView);
                }
            });
        }
    }
}
