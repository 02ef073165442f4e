package atws.shared.util;

import android.os.Bundle;
import android.webkit.WebView;

import atws.shared.web.RestWebAppDataHolder;

/**
 * Helpers for web views and web-app screen arguments.
 */
public class WebHtmlUtil {
    /** The extra under which a web-app screen gets its RestWebAppDataHolder. */
    public static final String WEB_APP_URL_DATA = "atws.activity.webapp.url.data";

    private WebHtmlUtil() {
    }

    /** The web-app data holder in the bundle, or null when the bundle or the extra is missing. */
    public static RestWebAppDataHolder webAppInitDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(RestWebAppDataHolder.class.getClassLoader());
        Object data = bundle.getParcelable(WEB_APP_URL_DATA);
        return data instanceof RestWebAppDataHolder ? (RestWebAppDataHolder) data : null;
    }

    /** Shows the HTML text (UTF-8) in the web view; null text shows an empty page. */
    public static void loadHtmlIntoWebView(WebView webView, String html) {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, html != null ? html : "", "text/html", "UTF-8", null);
        }
    }
}
