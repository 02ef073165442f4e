/*
 * Hosts a news web-app and adapts the native toolbar to what the subscription reports about
 * web-driven navigation and title buttons. When the subscription holds a web-driven navigation
 * action or right-side buttons, the fragment turns off global search, the three-dot menu, toolbar
 * notifications and feedback, and uses the BACK navigation icon. The title comes from the
 * subscription and falls back to the subclass's string resource; it is pushed to the toolbar once
 * the view exists. The web processor's WebViewClient tries to open http(s) links that lie outside
 * the web-app's base URL externally before falling back to default handling.
 */
package atws.activity.webdrv.restapiwebapp.news2;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseActivity;
import atws.activity.base.ITwsToolbarAccessor;
import atws.activity.navmenu.NavigationBase;
import atws.activity.webdrv.restapiwebapp.Gen2BaseWebAppProcessor;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.shared.i18n.L;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.BaseUIUtil;

import control.AllowedFeatures;

import org.json.JSONException;

import utils.BaseLinkUtil;

import webdrv.WebAppType;

public abstract class BaseNewsFragment<T extends BaseNewsSubscription> extends RestWebAppFragment<T> {

    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    /**
     * Uses the title the web-app sent through the subscription; a missing subscription or a null
     * title falls back to the localized resource from defaultTitleId().
     */
    public String getTitle() {
        BaseNewsSubscription subscription = getSubscription();
        String title = subscription != null ? subscription.title() : null;
        return title == null ? L.getString(defaultTitleId()) : title;
    }

    /**
     * False without a subscription, or while the web-app supplies its own navigation or right
     * buttons, so native toolbar extras don't sit beside web-driven ones; the next two methods
     * apply the same rule.
     */
    public boolean allowGlobalSearch() {
        BaseNewsSubscription subscription = getSubscription();
        return subscription != null && !subscription.hasWebDrivenNavigation() && !subscription.hasWebDrivenTitleButtons();
    }

    public boolean allowThreeDotMenu() {
        BaseNewsSubscription subscription = getSubscription();
        return subscription != null && !subscription.hasWebDrivenNavigation() && !subscription.hasWebDrivenTitleButtons();
    }

    public boolean allowNotificationsOnToolbar() {
        BaseNewsSubscription subscription = getSubscription();
        return subscription != null && !subscription.hasWebDrivenNavigation() && !subscription.hasWebDrivenTitleButtons();
    }

    /**
     * Only an active web-driven navigation action forces the BACK icon; in every other case the
     * toolbar keeps its own default drawable.
     */
    public TwsToolbar.NavDefaultDrawable navigationType(TwsToolbar twsToolbar) {
        final BaseNewsSubscription subscription = getSubscription();
        return subscription != null && subscription.hasWebDrivenNavigation() ? TwsToolbar.NavDefaultDrawable.BACK : twsToolbar.getNavDrawableDefault();
    }

    /**
     * Hidden in impact builds, when the parent refuses, without a subscription, or while
     * web-driven title buttons are shown.
     */
    public boolean allowFeedback() {
        final BaseNewsSubscription subscription = getSubscription();
        return !AllowedFeatures.impactBuild() && super.allowFeedback() &&
                subscription != null && !((BaseNewsSubscription) subscription()).hasWebDrivenTitleButtons();
    }

    /**
     * The parent decides first; otherwise a nav-menu click closes the screen only when a
     * subscription exists and has no web-driven navigation action.
     */
    public boolean closeOnNavMenuClick() {
        if (super.closeOnNavMenuClick()) {
            return true;
        } else {
            BaseNewsSubscription subscription = getSubscription();
            return subscription != null && !subscription.hasWebDrivenNavigation();
        }
    }

    public abstract int defaultTitleId();

    /**
     * Does nothing until a toolbar accessor is available; the subscription's updateTitle calls
     * this on the UI thread when the web-app changes the title.
     */
    public void updateTitle() {
        ITwsToolbarAccessor toolbar = twsToolbarAccessor();
        if (toolbar != null) {
            toolbar.setTitle(getTitle(), getTitleView());
        }
    }

    /**
     * Reached from the subscription when this fragment is the navigation root: finishing the
     * web-app is treated as a back press on the root activity and its drawer; without an activity
     * it is only logged.
     */
    public void onFinishWebApp() {
        final BaseActivity activity = getBaseActivity();
        if (activity != null) {
            NavigationBase.processNavRootActivityBackPress(activity, activity.navigationDrawer());
        } else {
            logger().err(".onFinishWebApp can't send back press due activity is null");
        }
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // Runs after the parent's view setup so the toolbar shows the subscription's current title
        // or the default one.
        updateTitle();
    }

    @Override
    public Gen2BaseWebAppProcessor createWebDrivenWebAppProcessor() {
        return new Gen2BaseWebAppProcessor(this) {
            public android.webkit.WebViewClient createWebViewClient() {
                return new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        final Uri uri = request.getUrl();
                        final String scheme = uri.getScheme();
                        final FragmentActivity activity = BaseNewsFragment.this.getActivityIfSafe();
                        final BaseNewsSubscription subscription = BaseNewsFragment.this.getSubscription();

                        // Only http and https schemes are considered here; any other scheme goes
                        // straight to the parent handling below.
                        if (BaseLinkUtil.isHTTPLink(scheme) || BaseLinkUtil.isHTTPSLink(scheme)) {
                            // http(s) links outside the web-app are opened externally when possible
                            if (subscription != null && !subscription.isWebAppUrl(uri.toString())) {
                                try {
                                    // A true result stops the WebView from loading the URL; a
                                    // false result or an exception (logged, not rethrown) falls
                                    // through to the parent handling.
                                    final boolean handledLinkExternally = BaseUIUtil.openUrlExternallyIfPossible(activity, uri, logger());
                                    if (handledLinkExternally) {
                                        return true;
                                    }
                                } catch (Throwable e) {
                                    logger().err(String.format("failed to open \"%s\" externally", uri), e);
                                }
                            }
                        }

                        return super.shouldOverrideUrlLoading(view, request);
                    }
                };
            }

            public String loggerName() {
                return "BaseNewsFragment.Gen2BaseWebAppProcessor";
            }
        };
    }

    /**
     * requireActivity throws if the fragment is detached; the subscription calls this for the
     * COD_OPEN_FEEDBACK header action instead of forwarding it to the web-app.
     */
    public void invokeNativeFeedback() {
        final BaseActivity baseActivity = (BaseActivity) requireActivity();
        baseActivity.getOrCreateFeedbackLogic().startFeedbackForm(baseActivity.screenNameForFeedback());
    }
}
