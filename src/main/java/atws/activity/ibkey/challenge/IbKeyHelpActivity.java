/*
 * Shows the help page bundled in the app's assets in a full-screen WebView created in code; it
 * uses no layout file and keeps no state of its own.
 */
package atws.activity.ibkey.challenge;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Help screen of IB Key: shows the bundled help page.
 */
public class IbKeyHelpActivity extends Activity {
    private static final String HELP_PAGE = "file:///android_asset/ibkey/auto_help.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(HELP_PAGE);
    }
}
