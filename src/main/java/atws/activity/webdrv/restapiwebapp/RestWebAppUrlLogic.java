package atws.activity.webdrv.restapiwebapp;

import account.Account;

import android.app.Activity;

import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import control.Control;

import java.util.Locale;
import java.util.TimeZone;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.BaseUrlLogic;

import webdrv.WebDrivenUrlHolder;

/**
 * Builds the page URL of a REST web app: base URL + relative URL, then the standard parameters the
 * add* flags choose and the holder's query, after getting the single-sign-on parameters; the
 * provider then loads it.
 */
public class RestWebAppUrlLogic {

    /** The screen the URL is built for. */
    public interface IRestWebappProvider {
        /** Loads the composed page URL. */
        void loadUrl(String url);

        /** The URL could not be built. */
        void onUrlComposeError(String error);

        /** The account the page shows, or null for the current one. */
        Account account();

        Activity activity();
    }

    /** How a parameter goes into the URL: as a query parameter or replacing its placeholder. */
    public enum UrlParamInjectMethod {
        APPEND,
        REPLACE
    }

    /** The URL cannot be built (e.g. no base URL). */
    public static class URLComposeException extends Exception {
        public URLComposeException(String message) {
            super(message);
        }
    }

    private final RestWebAppDataHolder m_webAppInitData;
    private final IRestWebappProvider m_provider;
    private volatile boolean m_destroyed;

    public RestWebAppUrlLogic(RestWebAppDataHolder webAppInitData, IRestWebappProvider provider) {
        m_webAppInitData = webAppInitData != null ? webAppInitData : new RestWebAppDataHolder();
        m_provider = provider;
    }

    public RestWebAppDataHolder webAppInitData() {
        return m_webAppInitData;
    }

    public IRestWebappProvider provider() {
        return m_provider;
    }

    /** After this no URL reaches the provider any more. */
    public void destroy() {
        m_destroyed = true;
    }

    public boolean destroyed() {
        return m_destroyed;
    }

    /**
     * Gets the single-sign-on parameters (none when the init data asks to skip them), composes the
     * URL and has the provider load it.
     */
    public void composeUrlAndLoadWebapp() {
        if (m_webAppInitData.skipSsoAuthentication()) {
            // Pages opened without sign-on (e.g. before login) get no SSO parameters.
            composeAndLoad(null);
            return;
        }
        RestWebAppSsoParamsMgr.requestOrGetSsoParams(m_provider != null ? m_provider.activity() : null, ssoType(),
                new RestWebAppSsoParamsMgr.ISsoParametersListener() {
                    @Override
                    public void onSsoParams(RestWebAppSsoParamsMgr.SsoResponseParamsHolder holder) {
                        composeAndLoad(holder);
                    }

                    @Override
                    public void onSsoError(String error, ErrorCode type) {
                        onError("SSO failed (" + type + "): " + error);
                    }
                }, false);
    }

    public RestWebAppSsoParamsMgr.SSOTypeForWebApps ssoType() {
        return RestWebAppSsoParamsMgr.SSOTypeForWebApps.WEB_APP;
    }

    /** Composes the URL with the given sign-on parameters and hands it to the provider. */
    public void composeAndLoad(RestWebAppSsoParamsMgr.SsoResponseParamsHolder ssoParams) {
        if (m_destroyed) {
            return;
        }
        try {
            WebDrivenUrlHolder holder = createWebDrivenUrlHolder(false);
            holder.url().append(composeURL(ssoParams));
            if (holder.forceStateUpdate()) {
                BaseUrlLogic.appendParam(holder.url(), "updateState", "true");
            }
            if (m_provider != null) {
                m_provider.loadUrl(holder.toString());
            }
        } catch (URLComposeException e) {
            onError(e.getMessage());
        }
    }

    public void onError(String error) {
        if (!m_destroyed && m_provider != null) {
            m_provider.onUrlComposeError(error);
        }
    }

    /** The base URL of the page. */
    public String baseUrl() {
        return m_webAppInitData.baseUrl();
    }

    /**
     * base URL + relative URL (joined by one '/'), the news id placeholder filled in, then the
     * chosen parameters and the holder's query.
     */
    public StringBuilder composeURL(RestWebAppSsoParamsMgr.SsoResponseParamsHolder ssoParams) throws URLComposeException {
        RestWebAppDataHolder data = prepareInitData(m_webAppInitData);
        String base = data.baseUrl();
        if (BaseUtils.isNull(base)) {
            base = baseUrl();
        }
        if (BaseUtils.isNull(base)) {
            throw new URLComposeException("no base URL");
        }
        StringBuilder url = new StringBuilder(base);
        String rel = m_webAppInitData.relUrl();
        if (BaseUtils.isNotNull(rel)) {
            boolean slashBase = url.charAt(url.length() - 1) == '/';
            boolean slashRel = rel.startsWith("/");
            if (slashBase && slashRel) {
                url.append(rel.substring(1));
            } else if (slashBase || slashRel) {
                url.append(rel);
            } else {
                url.append('/').append(rel);
            }
        }
        if (addNewsId()) {
            injectNewsId(url);
        }
        injectConid(url);
        if (ssoParams != null && ssoParams.isValid() && addSessionId()) {
            BaseUrlLogic.appendParam(url, "user", ssoParams.userId());
            BaseUrlLogic.appendParam(url, "token", ssoParams.xyzabToken());
        }
        if (addAccount()) {
            BaseUrlLogic.appendParam(url, "acct", accountCode());
        }
        if (addLanguage()) {
            BaseUrlLogic.appendParam(url, "lang", language());
        }
        if (addTimeZone()) {
            BaseUrlLogic.appendParam(url, "tz", TimeZone.getDefault().getID());
        }
        if (addSourceParam()) {
            BaseUrlLogic.appendParam(url, "source", "mobile");
        }
        if (addOriginator()) {
            BaseUrlLogic.appendParam(url, "originator", "android");
        }
        if (addPlatform()) {
            BaseUrlLogic.appendParam(url, "platform", "android");
        }
        if (addFrom()) {
            BaseUrlLogic.appendParam(url, "from", from());
        }
        if (addContext()) {
            BaseUrlLogic.appendParam(url, "context", context());
        }
        if (addLeafSupports()) {
            BaseUrlLogic.appendParam(url, "leaf", "true");
        }
        if (addSharingSupports()) {
            BaseUrlLogic.appendParam(url, "sharing", "true");
        }
        if (addDebug()) {
            BaseUrlLogic.appendParam(url, "debug", "true");
        }
        BaseUrlLogic.appendParams(url, m_webAppInitData.uriQuery());
        return url;
    }

    /** The account the page shows (the provider's), or null for the current one. */
    public Account account() {
        return m_provider != null ? m_provider.account() : null;
    }

    /** The account code for the URL: account() or the current one. */
    public String accountCode() {
        Account account = account();
        if (account == null) {
            account = Control.instance().account();
        }
        if (account == null) {
            return null;
        }
        return account.m_isAccount ? account.accountCode() : accountCodeForAllAccounts(account);
    }

    /** The contract the page is about (by default the one its starter gave, e.g. the tax optimizer's), or null for a page that takes none. */
    public Integer conid() {
        return m_webAppInitData.conid();
    }

    /** How conid() goes into the URL: in place of "{conid}" or as the "conid" parameter. */
    public UrlParamInjectMethod injectConidMethod() {
        return UrlParamInjectMethod.APPEND;
    }

    private void injectConid(StringBuilder url) {
        Integer conid = conid();
        if (conid == null) {
            return;
        }
        int at = url.indexOf("{conid}");
        if (injectConidMethod() == UrlParamInjectMethod.REPLACE && at >= 0) {
            url.replace(at, at + "{conid}".length(), String.valueOf(conid));
        } else if (injectConidMethod() == UrlParamInjectMethod.APPEND) {
            BaseUrlLogic.appendParam(url, "conid", String.valueOf(conid));
        }
    }

    /** Account value for an "all accounts"/allocation selection. */
    public String accountCodeForAllAccounts(Account account) {
        return m_webAppInitData.valueForAllAccountsOr(account.accountCode());
    }

    /** Account value for entries that are not accounts. */
    public String accountCodeForNonAccounts(Account account) {
        return account.accountCode();
    }

    public void injectNewsId(StringBuilder url) {
        BaseUrlLogic.replaceString(url, "{newsId}", newsId());
    }

    public String newsId() {
        return "";
    }

    public String from() {
        return m_webAppInitData.from();
    }

    public String context() {
        return m_webAppInitData.context();
    }

    public String language() {
        return Locale.getDefault().getLanguage();
    }

    public boolean addSessionId() {
        return true;
    }

    public boolean addAccount() {
        return false;
    }

    public boolean addLanguage() {
        return true;
    }

    public boolean addTimeZone() {
        return false;
    }

    public boolean addSourceParam() {
        return false;
    }

    public boolean addOriginator() {
        return false;
    }

    public boolean addPlatform() {
        return false;
    }

    public boolean addNewsId() {
        return false;
    }

    public boolean addFrom() {
        return false;
    }

    public boolean addContext() {
        return false;
    }

    public boolean addLeafSupports() {
        return false;
    }

    public boolean addSharingSupports() {
        return false;
    }

    public boolean addEnvironment() {
        return false;
    }

    public boolean addTheme() {
        return false;
    }

    public boolean addClientInfo() {
        return false;
    }

    public boolean addConvertAndDepositSupport() {
        return false;
    }

    public boolean addDebug() {
        return false;
    }

    public boolean addPrivacyMode() {
        return false;
    }

    public boolean addCustomParams() {
        return false;
    }

    public boolean addWhiteBrandedBuild() {
        return false;
    }

    public boolean addUpgradeState() {
        return false;
    }

    public boolean addTraditionalChineseColors() {
        return false;
    }

    public boolean addLastMutedReset() {
        return false;
    }

    /** The init data the URL is composed from (the holder itself; subclasses adjust it). */
    public RestWebAppDataHolder prepareInitData(RestWebAppDataHolder webAppInitData) {
        return webAppInitData;
    }

    /** Holder for the URL being composed; forceStateUpdate asks the page to refresh the user state. */
    public WebDrivenUrlHolder createWebDrivenUrlHolder(boolean forceStateUpdate) {
        return new WebDrivenUrlHolder(new StringBuilder(), forceStateUpdate);
    }

    /** Name of this logic in the log. */
    public String loggerName() {
        return getClass().getSimpleName();
    }
}
