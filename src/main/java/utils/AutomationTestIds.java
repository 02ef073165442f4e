package utils;

import android.webkit.WebView;

/**
 * Switches for automated UI tests.
 */
public class AutomationTestIds {

    /**
     * Lets a debugger (and UI test tools) inspect the app's web views while debug logging is on;
     * turns it off otherwise.
     */
    public static void switchWebViewDebug() {
        WebView.setWebContentsDebuggingEnabled(S.debugEnabled());
    }
}
