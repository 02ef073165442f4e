package atws.activity.webdrv;

import account.Account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import atws.activity.base.BackPressAction;
import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.base.ITwsToolbarAccessor;
import atws.activity.webdrv.restapiwebapp.Gen2BaseWebAppProcessor;
import atws.shared.activity.configmenu.IPageConfigurable;

import control.AllowedFeatures;

import org.json.JSONObject;

import webdrv.WebAppType;

/**
 * Fragment hosting a web app in a WebView. The page's messages come in through the "nativeBridge"
 * JavaScript interface and go to the subscription (createSubscription); sendToWebApp posts a
 * message to the page.
 */
public abstract class WebDrivenFragment<T extends WebDrivenSubscription> extends BaseFragment<T> implements IWebDrivenContextProvider, IPageConfigurable {
    /** Name of the JavaScript interface the page posts its messages to. */
    public static final String BRIDGE_NAME = "nativeBridge";

    private WebView m_webView;
    private Gen2BaseWebAppProcessor m_webAppProcessor;

    public abstract WebAppType webappType();

    /** Layout holding a WebView with id R.id.webview; 0 makes a bare WebView. */
    public int getWebDrivenLayout() {
        return 0;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        int layout = getWebDrivenLayout();
        if (layout != 0) {
            root = inflater.inflate(layout, container, false);
            m_webView = findWebView(root);
        } else {
            root = new WebView(inflater.getContext());
            m_webView = (WebView) root;
        }
        if (m_webView != null) {
            m_webView.getSettings().setJavaScriptEnabled(true);
            m_webView.getSettings().setDomStorageEnabled(true);
            m_webView.getSettings().setBuiltInZoomControls(isWebViewZoomAllowed());
            m_webView.getSettings().setDisplayZoomControls(false);
            m_webView.setHorizontalScrollBarEnabled(isWebViewHScrollVisible());
            m_webView.setVerticalScrollBarEnabled(isWebViewVScrollVisible());
            m_webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
            m_webAppProcessor = createWebDrivenWebAppProcessor();
            m_webView.setWebViewClient(m_webAppProcessor.createWebViewClient());
        }
        getOrCreateSubscription();
        return root;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the web view shows its horizontal scroll bar. */
    public boolean isWebViewHScrollVisible() {
        return true;
    }

    /** Whether the web view shows its vertical scroll bar. */
    public boolean isWebViewVScrollVisible() {
        return true;
    }

    public WebView webView() {
        return m_webView;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        T subscription = getSubscription();
        if (subscription != null) {
            subscription.contextProvider(this);
            subscription.bindFragment(this);
        }
    }

    @Override
    public void onPauseGuarded() {
        T subscription = getSubscription();
        if (subscription != null) {
            subscription.unbindFragment(this);
            subscription.contextProvider(null);
        }
        super.onPauseGuarded();
    }

    @Override
    public void onDestroyViewGuarded() {
        if (m_webView != null) {
            m_webView.removeJavascriptInterface(BRIDGE_NAME);
            m_webView.destroy();
            m_webView = null;
        }
        super.onDestroyViewGuarded();
    }

    @Override
    public void loadUrl(String url) {
        if (m_webView != null) {
            m_webView.loadUrl(m_webAppProcessor != null ? m_webAppProcessor.prepareUrl(url) : url);
        }
    }

    /** The new intent's extras join the fragment's arguments (read when the page is set up again). */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null || isStateSaved()) {
            return;
        }
        Bundle args = getArguments();
        if (args == null) {
            setArguments(extras);
        } else {
            args.putAll(extras);
        }
    }

    /** Posts the message to the page (window.postMessage), on the UI thread. */
    @Override
    public void sendToWebApp(String message) {
        final WebView webView = m_webView;
        if (webView == null) {
            return;
        }
        final String script = "window.postMessage(" + JSONObject.quote(message) + ", '*');";
        webView.post(() -> webView.evaluateJavascript(script, null));
    }

    @Override
    public Activity activity() {
        return getActivity();
    }

    /** True once the page has finished loading. */
    public boolean pageLoaded() {
        T subscription = getSubscription();
        return subscription != null && subscription.pageLoaded();
    }

    public BackPressAction backPressActionForLoadedWebApp() {
        return BackPressAction.SEND_ACTION_TO_WEB_APP;
    }

    /** The navigation icon closes the screen only when the web view cannot go back. */
    public boolean closeOnNavMenuClick() {
        return m_webView == null || !m_webView.canGoBack();
    }

    /** Whether the user may zoom the page. */
    public boolean isWebViewZoomAllowed() {
        return false;
    }

    public boolean supportsAccountChange() {
        return false;
    }

    /**
     * The current account changed (fragments that supportsAccountChange listen for it): the web
     * app is loaded again for the account, on the UI thread.
     */
    public void accountSelected(final Account account) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            T subscription = subscription();
            if (subscription != null) {
                subscription.account(account);
                subscription.resubscribe();
            }
        });
    }

    public boolean privacyModeSupport() {
        return false;
    }

    public boolean isPrivacyModeToggleEnabled() {
        return privacyModeSupport();
    }

    public boolean allowFeedback() {
        return true;
    }

    /** Sets up how the web view loads pages (its WebViewClient). */
    public Gen2BaseWebAppProcessor createWebDrivenWebAppProcessor() {
        return new Gen2BaseWebAppProcessor(this);
    }

    public T subscription() {
        return getSubscription();
    }

    /** Icon shown beside the title (a drawable id), 0 for none. */
    public int getTitleView() {
        return 0;
    }

    /** The hosting activity when it gives access to the toolbar, else null. */
    public ITwsToolbarAccessor twsToolbarAccessor() {
        Activity activity = getActivity();
        return activity instanceof ITwsToolbarAccessor ? (ITwsToolbarAccessor) activity : null;
    }

    /** True when the hosting activity is a navigation root. */
    public boolean isNavigationRoot() {
        BaseActivity activity = getBaseActivity();
        return activity != null && activity.isNavigationRoot();
    }

    /**
     * Back pressed: true when handled here (the press sent to the loaded page, or the web view
     * went back in its history), false to let the activity close.
     */
    public boolean onBackPressed() {
        T subscription = getSubscription();
        if (subscription == null || !pageLoaded()) {
            return false;
        }
        BackPressAction action = backPressActionForLoadedWebApp();
        if (action.sendBackMsg()) {
            return subscription.sendBackPressToWebApp();
        }
        if (action == BackPressAction.HISTORY_BACK && m_webView != null && m_webView.canGoBack()) {
            m_webView.goBack();
            return true;
        }
        return false;
    }

    /** Receives the page's messages (on a binder thread) and hands them to the subscription on the UI thread. */
    public class Bridge {
        @JavascriptInterface
        public void postMessage(final String message) {
            final T subscription = getSubscription();
            if (subscription != null) {
                subscription.runOnUIThread(() -> subscription.onWebAppMessage(message));
            }
        }
    }

    /**
     * The hosting activity's window content was laid out anew (reported by activities whose
     * allowOnLayoutChanged is true), e.g. to move a tooltip shown over it.
     */
    public void onLayoutChanged(View contentView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /** The web app has configuration pages (opened through the subscription's configureMenuModel). */
    public boolean webAppHasConfigPage() {
        return false;
    }

    /** The web app's configuration page opened or closed (state CLOSED); e.g. to update the header. */
    public void onConfigureMenu(WebappConfigureMenuState configureMenuState) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.setTitle(getTitle(), getTitleView());
        }
    }

    /** Called before the three-dot (page configuration) menu opens; e.g. to hide a tooltip on it. */
    public void beforeThreeDotMenuAction() {
    }

    /** Scrolls the page to its top. */
    public void scrollToTopInternal() {
        if (m_webView != null) {
            m_webView.scrollTo(0, 0);
        }
    }

    /**
     * The toolbar's navigation icon was clicked: null when handled here (the page went back, unless
     * closeOnNavMenuClick), true when the screen should close, false for the activity's own handling
     * (the navigation menu of a root screen).
     */
    public Boolean onNavMenuClick(View view) {
        if (!closeOnNavMenuClick() && onBackPressed()) {
            return null;
        }
        return isNavigationRoot() ? Boolean.FALSE : Boolean.TRUE;
    }

    /** A bottom sheet hosting a web app, which the web app's subscription may close. */
    public interface WebDrivenBottomSheet {
        void dismissWebAppBottomSheet();
    }

    /** @return the root view of the fragment (null before its view is created or after it is destroyed). */
    public View contentView() {
        return getView();
    }

    /** Whether the hosting activity shows the impact trade launchpad over this page. */
    public boolean enableImpactTradeLaunchpad() {
        return AllowedFeatures.impactBuild();
    }
}
