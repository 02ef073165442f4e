package atws.activity.webdrv.restapiwebapp.am;

import android.webkit.WebView;

import atws.activity.webdrv.restapiwebapp.Gen2BaseWebAppProcessor;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import org.json.JSONObject;

import webdrv.WebAppType;

/**
 * Gen2 web-app screen (Gen2WebViewSubscription: plain web app or a page reached by an SSO link).
 * Messages to the page are the JavaScript expression its processor prepares
 * (Gen2WebappProcessor.prepareJSExpression).
 */
public class Gen2WebViewFragment extends RestWebAppFragment<Gen2WebViewSubscription> {
    private Gen2WebappProcessor m_processor;

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public Gen2WebViewSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        return new Gen2WebViewSubscription(key, webAppInitData);
    }

    @Override
    public Gen2BaseWebAppProcessor createWebDrivenWebAppProcessor() {
        return new Gen2WebappProcessor();
    }

    /** The processor the web view was set up with (made on first use). */
    public Gen2BaseWebAppProcessor processor() {
        if (m_processor == null) {
            Gen2BaseWebAppProcessor processor = createWebDrivenWebAppProcessor();
            m_processor = processor instanceof Gen2WebappProcessor ? (Gen2WebappProcessor) processor : new Gen2WebappProcessor();
        }
        return m_processor;
    }

    /** Runs the processor's expression for the message in the page, on the UI thread. */
    @Override
    public void sendToWebApp(String message) {
        final WebView webView = webView();
        if (webView == null) {
            return;
        }
        String expression = ((Gen2WebappProcessor) processor()).prepareJSExpression(message);
        final String script = expression.startsWith("javascript:") ? expression.substring("javascript:".length()) : expression;
        webView.post(() -> webView.evaluateJavascript(script, null));
    }

    /** The navigation icon closes the screen when the web view cannot go back. */
    public boolean closeOnNavMenuClickCommonImpl() {
        return super.closeOnNavMenuClick();
    }

    @Override
    public String loggerName() {
        return "Gen2WebViewFragment";
    }

    /** Sets up the web view; the page gets messages through window.postMessage. */
    public class Gen2WebappProcessor extends Gen2BaseWebAppProcessor {
        public Gen2WebappProcessor() {
            super(Gen2WebViewFragment.this);
        }

        /** The JavaScript that hands the JSON message to the page. */
        public String prepareJSExpression(String jsonToSend) {
            return "javascript:window.postMessage(" + JSONObject.quote(jsonToSend) + ", '*')";
        }

        @Override
        public String loggerName() {
            return "Gen2WebappProcessor";
        }
    }
}
