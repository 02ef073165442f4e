package atws.activity.webdrv;

import android.app.Activity;

/**
 * The GUI side of a web-driven screen (the fragment or view hosting the web app's WebView) that the
 * subscription talks through.
 */
public interface IWebDrivenContextProvider {
    /** Sends the message (a JSON string) to the page. */
    void sendToWebApp(String message);

    /** Loads the page URL into the web view. */
    void loadUrl(String url);

    /** The hosting activity, or null while none is attached. */
    Activity activity();
}
