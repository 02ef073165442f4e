package atws.activity.webdrv.restapiwebapp;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import atws.activity.webdrv.WebDrivenFragment;
import atws.activity.webdrv.WebDrivenSubscription;

import utils.S;

/**
 * Connects a web-app fragment's web view with its subscription: the WebViewClient it creates
 * tells the subscription when a page has loaded and keeps page links inside the web view.
 */
public class Gen2BaseWebAppProcessor {
    private final WebDrivenFragment<?> m_fragment;

    public Gen2BaseWebAppProcessor(WebDrivenFragment<?> fragment) {
        m_fragment = fragment;
    }

    public WebDrivenFragment<?> fragment() {
        return m_fragment;
    }

    public android.webkit.WebViewClient createWebViewClient() {
        return new WebViewClient();
    }

    public String loggerName() {
        return "Gen2BaseWebAppProcessor";
    }

    /** Reports finished pages to the fragment's subscription; links load in the web view. */
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            WebDrivenSubscription subscription = m_fragment.getSubscription();
            if (subscription != null) {
                subscription.onPageFinished(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            S.log(loggerName() + ".shouldOverrideUrlLoading: " + request.getUrl(), true);
            return false;
        }
    }
}
