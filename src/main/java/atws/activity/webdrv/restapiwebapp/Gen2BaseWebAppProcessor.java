package atws.activity.webdrv.restapiwebapp;

import java.util.Map;

import utils.BaseUrlLogic;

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
    private String m_pageUrl;
    private Map<String, Object> m_customComposeUrlParams;

    public Gen2BaseWebAppProcessor(WebDrivenFragment<?> fragment) {
        m_fragment = fragment;
    }

    /**
     * A processor for the fragment that loads pageUrl (null: the URL the subscription composed) with
     * the custom parameters added to its query (null: none).
     */
    public static Gen2BaseWebAppProcessor createProcessor(WebDrivenFragment<?> fragment, String pageUrl, Map<String, Object> customComposeUrlParams) {
        Gen2BaseWebAppProcessor processor = new Gen2BaseWebAppProcessor(fragment);
        processor.m_pageUrl = pageUrl;
        processor.m_customComposeUrlParams = customComposeUrlParams;
        return processor;
    }

    public Map<String, Object> customComposeUrlParams() {
        return m_customComposeUrlParams;
    }

    /** The URL the web view loads for the given one: the custom page URL if any, plus the custom parameters. */
    public String prepareUrl(String url) {
        String base = m_pageUrl != null ? m_pageUrl : url;
        if (base == null || m_customComposeUrlParams == null || m_customComposeUrlParams.isEmpty()) {
            return base;
        }
        return BaseUrlLogic.appendParams(new StringBuilder(base), m_customComposeUrlParams).toString();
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
        private Integer m_errorCode;

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, android.webkit.WebResourceError error) {
            if (request.isForMainFrame()) {
                m_errorCode = error.getErrorCode();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebDrivenSubscription subscription = m_fragment.getSubscription();
            Integer code = m_errorCode;
            m_errorCode = null;
            if (subscription != null) {
                subscription.onPageFinished(url);
                subscription.onPageLoaded(url, code);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            S.log(loggerName() + ".shouldOverrideUrlLoading: " + request.getUrl(), true);
            return false;
        }
    }
}
