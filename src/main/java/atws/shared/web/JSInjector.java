package atws.shared.web;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.connection.util.ILog;

import java.util.List;
import java.util.Optional;

/**
 * Runs JavaScript in a web app's page, e.g. the functions through which the page sends its
 * messages to the app. Each script may carry the "javascript:" prefix of a javascript URL. Call it
 * on the UI thread.
 */
public class JSInjector {
    private static final String JS_PREFIX = "javascript:";

    /**
     * @param scripts  scripts to run, in order.
     * @param callback receives each script's result (optional).
     * @param log      logs each injection (optional).
     */
    public static void makeInjections(WebView webView, List<String> scripts, Optional<ValueCallback<String>> callback, Optional<ILog> log) {
        for (String script : scripts) {
            String code = script.startsWith(JS_PREFIX) ? script.substring(JS_PREFIX.length()) : script;
            log.ifPresent(l -> l.log("JSInjector: injecting " + code.length() + " chars"));
            webView.evaluateJavascript(code, callback.orElse(null));
        }
    }
}
