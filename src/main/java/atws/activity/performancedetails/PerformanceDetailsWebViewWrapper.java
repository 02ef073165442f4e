package atws.activity.performancedetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import atws.activity.webdrv.IWebDrivenContextProvider;
import atws.activity.webdrv.WebDrivenFragment;
import atws.activity.webdrv.WebDrivenSubscription;

import org.json.JSONObject;

/**
 * The web view of a web-app section inside a screen (e.g. a contract details section): a WebView
 * added to the section's container. The section's subscription loads its page here and gets the
 * page's messages through the same "nativeBridge" interface the web-app fragments use.
 */
public class PerformanceDetailsWebViewWrapper implements IWebDrivenContextProvider {

    private final Activity m_activity;
    private final WebView m_webView;
    private WebDrivenSubscription m_subscription;

    /** Creates the web view and adds it to the container (full width, height of its content). */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public PerformanceDetailsWebViewWrapper(Activity activity, ViewGroup container) {
        m_activity = activity;
        m_webView = new WebView(activity);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.addJavascriptInterface(new Bridge(), WebDrivenFragment.BRIDGE_NAME);
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                WebDrivenSubscription subscription = m_subscription;
                if (subscription != null) {
                    subscription.onPageFinished(url);
                }
            }
        });
        container.addView(m_webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The subscription whose page this view shows (gets the page's messages). */
    public void subscription(WebDrivenSubscription subscription) {
        m_subscription = subscription;
    }

    public WebDrivenSubscription subscription() {
        return m_subscription;
    }

    /** The view showing the page (to show or hide it). */
    public View contentView() {
        return m_webView;
    }

    public WebView webView() {
        return m_webView;
    }

    @Override
    public void loadUrl(String url) {
        m_webView.loadUrl(url);
    }

    /** Posts the message to the page (window.postMessage), on the UI thread. */
    @Override
    public void sendToWebApp(String message) {
        final String script = "window.postMessage(" + JSONObject.quote(message) + ", '*');";
        m_webView.post(() -> m_webView.evaluateJavascript(script, null));
    }

    @Override
    public Activity activity() {
        return m_activity;
    }

    /** The section is gone: the page stops talking to the subscription and the view is released. */
    public void destroy() {
        m_subscription = null;
        m_webView.removeJavascriptInterface(WebDrivenFragment.BRIDGE_NAME);
        m_webView.destroy();
    }

    /** Receives the page's messages (on a binder thread) and hands them to the subscription on the UI thread. */
    public class Bridge {
        @JavascriptInterface
        public void postMessage(final String message) {
            final WebDrivenSubscription subscription = m_subscription;
            if (subscription != null) {
                subscription.runOnUIThread(() -> subscription.onWebAppMessage(message));
            }
        }
    }
}
