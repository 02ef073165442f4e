package atws.shared.ssoserver;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import atws.shared.R;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import control.Control;
import control.LinksCache;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import links.ILinksProcessor;
import links.LinkData;

import ssoserver.RestWebAppSsoParamsMgr;
import ssoserver.SsoAction;

import utils.AdvErrorDialogData;
import utils.BaseUrlLogic;
import utils.S;

/**
 * Opens pages of the broker's web site (account management, event trading ...) signed on with the
 * user's session: asks a single-sign-on token (RestWebAppSsoParamsMgr) and the entry address of
 * the sign-on server (links type {@value #SSO_SERVER_LINKS}), and builds the page URL from both and
 * the SsoAction (action, service, extra parameters).
 * <p>
 * SSO links inside texts (e.g. notifications) are URLs carrying the action in the query parameter
 * {@value #SSO_ACTION_PARAM} (and optionally the service in {@value #SSO_SERVICE_PARAM}); their
 * other query parameters become the action's extra parameters.
 */
public final class AssoAuthenticator {
    public static final int FAILED_TO_OPEN_LINK_DIALOG = 76;
    public static final int ACCOUNT_MANAGEMENT_OPEN_FAIL_DIALOG = 48;
    public static final int EVENT_TRADER_OPEN_FAIL_DIALOG = 206;

    /** Links type of the sign-on server's entry address. */
    public static final String SSO_SERVER_LINKS = "sso_server";
    /** Links type of the page completing an account application. */
    public static final String COMPLETE_APPLICATION_LINKS = "complete_application";
    public static final String SSO_ACTION_PARAM = "ssoAction";
    public static final String SSO_SERVICE_PARAM = "ssoService";
    public static final String DEFAULT_SERVICE = "AM.LOGIN";

    /**
     * Gets the signed-on page URL of an action; null when it could not be built (not logged in, no
     * token, no sign-on server address).
     */
    public interface ISsoUrlCallback {
        void onSsoUrl(SsoUrl url);
    }

    /** A signed-on page address of an action. */
    public static class SsoUrl {
        private final String m_baseUrl;
        private final SsoAction m_action;

        public SsoUrl(String baseUrl, SsoAction action) {
            m_baseUrl = baseUrl;
            m_action = action;
        }

        public String baseUrl() {
            return m_baseUrl;
        }

        public SsoAction action() {
            return m_action;
        }

        @Override
        public String toString() {
            return "SsoUrl[" + m_action + "]";
        }
    }

    private AssoAuthenticator() {
    }

    /**
     * Builds the signed-on URL of the action and hands it to the callback (null on failure). The
     * callback may run on the connection thread.
     */
    public static void execute(Context context, final SsoAction action, final ISsoUrlCallback callback) {
        if (!Control.instance().isLoggedIn()) {
            S.err("AssoAuthenticator.execute: not logged in, " + action);
            callback.onSsoUrl(null);
            return;
        }
        RestWebAppSsoParamsMgr.requestOrGetSsoParams(context, RestWebAppSsoParamsMgr.SSOTypeForWebApps.WEB_APP,
                new RestWebAppSsoParamsMgr.ISsoParametersListener() {
                    @Override
                    public void onSsoParams(final RestWebAppSsoParamsMgr.SsoResponseParamsHolder holder) {
                        if (!holder.isValid()) {
                            S.err("AssoAuthenticator.execute: no valid token for " + action);
                            callback.onSsoUrl(null);
                            return;
                        }
                        requestFirstUrl(SSO_SERVER_LINKS, new IUrlCallback() {
                            @Override
                            public void onUrl(String serverUrl, String error) {
                                if (serverUrl == null) {
                                    S.err("AssoAuthenticator.execute: no sign-on server address: " + error);
                                    callback.onSsoUrl(null);
                                    return;
                                }
                                callback.onSsoUrl(new SsoUrl(buildUrl(serverUrl, action, holder), action));
                            }
                        });
                    }

                    @Override
                    public void onSsoError(String error, ErrorCode type) {
                        S.err("AssoAuthenticator.execute: " + action + " failed: " + type + " " + error);
                        callback.onSsoUrl(null);
                    }
                }, false);
    }

    /**
     * Opens the action's signed-on page in the browser. When it cannot be built the activity shows
     * the open failure dialog (event trading or account management).
     *
     * @return true when the request was posted (logged in); false when nothing was attempted.
     */
    public static boolean openBrowser(final Context context, final SsoAction action) {
        if (action == null || !Control.instance().isLoggedIn()) {
            S.err("AssoAuthenticator.openBrowser: not opened " + action);
            return false;
        }
        execute(context, action, new ISsoUrlCallback() {
            @Override
            public void onSsoUrl(SsoUrl url) {
                if (url == null || !startBrowser(context, url.baseUrl())) {
                    showDialog(context, isEventTrader(action) ? EVENT_TRADER_OPEN_FAIL_DIALOG : ACCOUNT_MANAGEMENT_OPEN_FAIL_DIALOG);
                }
            }
        });
        return true;
    }

    /**
     * Opens an SSO link found in a text (see the class comment) signed on.
     *
     * @return true when the URL was an SSO link and is being opened here.
     */
    public static boolean openBrowserForSSOLink(Context context, String url) {
        SsoAction action = parseSsoLink(url);
        if (action == null) {
            S.err("AssoAuthenticator.openBrowserForSSOLink: not an SSO link " + url);
            return false;
        }
        return openBrowser(context, action);
    }

    /**
     * Opens the first web link of the links type: an SSO link signed on, any other one as it is.
     * Without such a link the "failed to open link" dialog tells why.
     */
    public static void requestUrlViaLinksAndProcess(final Context context, final String linksType) {
        requestFirstUrl(linksType, new IUrlCallback() {
            @Override
            public void onUrl(String url, String error) {
                if (url == null) {
                    linkFailed(context, error);
                } else if (isSsoLink(url)) {
                    openBrowserForSSOLink(context, url);
                } else if (!startBrowser(context, url)) {
                    linkFailed(context, url);
                }
            }
        });
    }

    /**
     * Opens the page completing the account application: an SSO link signed on, otherwise only an
     * https address.
     */
    public static void openCompleteApplicationSsoOrHttpsUrl(final Context context) {
        requestFirstUrl(COMPLETE_APPLICATION_LINKS, new IUrlCallback() {
            @Override
            public void onUrl(String url, String error) {
                if (url == null) {
                    linkFailed(context, error);
                } else if (isSsoLink(url)) {
                    openBrowserForSSOLink(context, url);
                } else if (!url.regionMatches(true, 0, "https:", 0, 6) || !startBrowser(context, url)) {
                    linkFailed(context, url);
                }
            }
        });
    }

    /** True for an URL carrying an SSO action (see the class comment). */
    public static boolean isSsoLink(String url) {
        return parseSsoLink(url) != null;
    }

    /**
     * The action of an SSO link; null for other URLs.
     */
    public static SsoAction parseSsoLink(String url) {
        if (url == null) {
            return null;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (RuntimeException e) {
            return null;
        }
        if (uri.isOpaque()) {
            return null;
        }
        String action = uri.getQueryParameter(SSO_ACTION_PARAM);
        if (action == null || action.trim().isEmpty()) {
            return null;
        }
        String service = uri.getQueryParameter(SSO_SERVICE_PARAM);
        Map<String, String> extra = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            if (!SSO_ACTION_PARAM.equals(name) && !SSO_SERVICE_PARAM.equals(name)) {
                extra.put(name, uri.getQueryParameter(name));
            }
        }
        return new SsoAction(action.trim(), service != null && !service.trim().isEmpty() ? service.trim() : DEFAULT_SERVICE, false, extra);
    }

    public static Dialog createAccountManagementOpenFailDialog(Activity activity) {
        return createFailDialog(activity, ACCOUNT_MANAGEMENT_OPEN_FAIL_DIALOG, R.string.ACCOUNT_MANAGEMENT_OPEN_FAILED);
    }

    public static Dialog createEventTraderOpenFailDialog(Activity activity) {
        return createFailDialog(activity, EVENT_TRADER_OPEN_FAIL_DIALOG, R.string.EVENT_TRADER_OPEN_FAILED);
    }

    private static Dialog createFailDialog(final Activity activity, final int dialogId, int messageId) {
        return BaseUIUtil.createDialogBuilder(activity)
                .setMessage(L.getString(messageId))
                .setPositiveButton(L.getString(R.string.OK), null)
                .setOnDismissListener(d -> activity.removeDialog(dialogId))
                .create();
    }

    /** server URL + action, service, user, token, then the action's extra parameters. */
    private static String buildUrl(String serverUrl, SsoAction action, RestWebAppSsoParamsMgr.SsoResponseParamsHolder holder) {
        StringBuilder url = new StringBuilder(serverUrl);
        BaseUrlLogic.appendParam(url, "action", action.action());
        BaseUrlLogic.appendParam(url, "service", action.service());
        BaseUrlLogic.appendParam(url, "user", holder.userId());
        BaseUrlLogic.appendParam(url, "token", holder.xyzabToken());
        BaseUrlLogic.appendParams(url, action.extraParams());
        return url.toString();
    }

    private static boolean isEventTrader(SsoAction action) {
        return SsoAction.eventTrader().action().equals(action.action());
    }

    private interface IUrlCallback {
        /** url: the first web link of the type; null with the reason when there is none. */
        void onUrl(String url, String error);
    }

    private static void requestFirstUrl(final String linksType, final IUrlCallback callback) {
        LinksCache.instance().requestLinks(linksType, new ILinksProcessor() {
            @Override
            public void onLinks(Map links) {
                Object list = links.get(linksType);
                if (list instanceof List) {
                    for (Object o : (List<?>) list) {
                        if (o instanceof LinkData && ((LinkData) o).isUrl() && ((LinkData) o).url() != null
                                && !((LinkData) o).url().isEmpty()) {
                            callback.onUrl(((LinkData) o).url(), null);
                            return;
                        }
                    }
                }
                callback.onUrl(null, "no link of type " + linksType);
            }

            @Override
            public void fail(String reason) {
                callback.onUrl(null, reason);
            }
        });
    }

    private static boolean startBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            S.err("AssoAuthenticator: nothing opens the page", e);
            return false;
        }
    }

    private static void linkFailed(Context context, String reason) {
        S.err("AssoAuthenticator: link not opened: " + reason);
        StatefullSubscription.lastFailedUrl(new AdvErrorDialogData(reason));
        showDialog(context, FAILED_TO_OPEN_LINK_DIALOG);
    }

    private static void showDialog(Context context, final int dialogId) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.runOnUiThread(() -> {
                if (!activity.isFinishing()) {
                    activity.showDialog(dialogId);
                }
            });
        }
    }
}
