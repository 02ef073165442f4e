package atws.activity.completelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import atws.activity.webdrv.restapiwebapp.am.Gen2WebViewActivity;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import cqe.CQEManager;
import cqe.CqeServiceResponse;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.S;

/**
 * The client-portal (CQE) messages to read to complete the login: the page the CQE answer of the
 * key names, opened in the Gen2 web view with CQE sign-on.
 */
public class CompleteLoginCQEMessagesActivity extends Gen2WebViewActivity {

    /** Opens the messages of the key; nothing when no CQE answer with a page is cached for it. */
    public static void startActivity(Context context, String key) {
        CqeServiceResponse response = CQEManager.getInstance().getCachedResponse(key);
        String url = response != null ? response.disclaimerUrl() : null;
        if (url == null) {
            S.err("CompleteLoginCQEMessagesActivity.startActivity: no CQE page for " + key);
            return;
        }
        Intent intent = new Intent(context, CompleteLoginCQEMessagesActivity.class);
        intent.putExtra(WebHtmlUtil.WEB_APP_URL_DATA, new RestWebAppDataHolder().baseUrl(url).ssoType(RestWebAppSsoParamsMgr.SSOTypeForWebApps.CQE));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
