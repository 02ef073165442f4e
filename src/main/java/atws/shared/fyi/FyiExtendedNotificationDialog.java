/*
 * Dialog that shows an FYI's extended HTML in a WebView sized to 70% of the screen height. If
 * inflating the WebView layout throws, it swaps in a fallback layout whose button opens the store
 * page for the system WebView package, and the WebView setup is skipped. The WebView reads from
 * cache first, runs JavaScript and hands SSO links to AssoAuthenticator instead of loading them
 * itself.
 */
package atws.shared.fyi;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import atws.shared.R;
import atws.shared.app.AppCompatBaseDialog;
import atws.shared.app.BaseClient;
import atws.shared.ssoserver.AssoAuthenticator;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.WebHtmlUtil;

import utils.BaseLinkUtil;
import utils.S;

public class FyiExtendedNotificationDialog extends AppCompatBaseDialog {

    public WebView m_webView;
    public Button m_doneButton;
    public ViewGroup m_containerView;

    public static FyiExtendedNotificationDialog createDialog(Activity activity, String htmlText) {
        return new FyiExtendedNotificationDialog(
                activity,
                htmlText
        );
    }

    public FyiExtendedNotificationDialog(Context context, String htmlText) {
        super(context);
        // Stays false when the WebView layout fails, so the fallback layout is never searched for
        // the done button or the WebView.
        boolean shouldBuildInternals = false;
        try {
            m_containerView = (ViewGroup) getLayoutInflater().inflate(R.layout.fyi_extended_notification, null);
            shouldBuildInternals = true;
        } catch (Exception ex) {
            S.err("Unable to initialize webview", ex);
            m_containerView = (ViewGroup) getLayoutInflater().inflate(R.layout.no_webview, null);
            Button installButton = m_containerView.findViewById(R.id.install_button);
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = BaseUIUtil.composeAppOpenOnMarketUrl("com.google.android.webview");
                    BaseClient.instance().openUrl(url, false);
                }
            });
        }
        setView(m_containerView);
        setCanceledOnTouchOutside(false);

        // Applies to both layouts; for example, a 2000-pixel-high display gives 1400 pixels.
        // makeDialogBig runs afterwards, but only for the WebView layout.
        getWindow().getAttributes().height = (int) (BaseUIUtil.getDisplayDimension(context).heightPixels * 0.7);

        if (shouldBuildInternals) {
            m_doneButton = m_containerView.findViewById(R.id.done_button);
            m_webView = m_containerView.findViewById(R.id.extended_fyi_web_view);
            m_doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            configureWebView();
            WebHtmlUtil.loadHtmlIntoWebView(m_webView, htmlText);
            BaseUIUtil.makeDialogBig(this);
        }
    }

    public final void configureWebView() {
        WebSettings webSettings = m_webView.getSettings();
        // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they are stale and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);

        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // SSO links go to AssoAuthenticator, whose result tells the WebView whether the
                // load was handled. Any other URL takes the default path, so the WebView loads it
                // itself.
                String url = request.getUrl().toString();
                if (BaseLinkUtil.isSSOLinkURLBased(url)) {
                    return AssoAuthenticator.openBrowserForSSOLink(m_webView.getContext(), url);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }
}
