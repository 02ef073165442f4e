package atws.shared.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import amc.connection.LoginParameters;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.shared.auth.token.TstAccessController;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.Config;
import atws.shared.util.IBaseCallBack;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.XYZSessionTokenType;
import com.connection.connect.CommunicationFailure;
import com.connection.connect.ConnectionParams;
import com.connection.connect.UserType;
import com.ib.auth.AuthToken;

import control.Control;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import login.ILoginListener;
import login.UserCredentials;

import uportfolio.UPortfolioType;

import utils.S;

/**
 * The app's session: logs in and out through Control against the server the settings point to,
 * and knows whether a login runs or is done, who is logged in (paid, demo), and whether the session
 * is read-only or read-write. A read-only session switches to read-write by logging in again with
 * the user's password (relogin); actions waiting for read-write access run after that login.
 */
public abstract class BaseClient {
    private static BaseClient s_instance;
    private static volatile long s_seamlessPassedTimestamp;

    private volatile boolean m_loginStarted;
    private volatile boolean m_loggedIn;
    private volatile boolean m_readOnly;
    private volatile boolean m_rwLoginDone;
    private volatile UserCredentials m_credentials;
    private volatile UserCredentials m_lastPaidCredentials;
    /** The read-only session's credentials while a full-access relogin runs (it goes on when that login is refused). */
    private volatile UserCredentials m_readOnlyBeforeRelogin;
    private final List<LoadedTokenDataList.TokenData> m_tokens = new ArrayList<>();
    private Intent m_afterRwUpgradeIntent;
    private IBaseCallBack m_afterRWSwitchAction;
    private final SecurityProvider m_securityProvider = new SecurityProvider();
    private final ReadOnlyAccessController m_readOnlyAccessController = new ReadOnlyAccessController(this);
    private final TstAccessController m_tstAccessController = new TstAccessController(this);

    protected BaseClient() {
        s_instance = this;
    }

    /** The app's client, or null before it is created. */
    public static BaseClient instance() {
        return s_instance;
    }

    public abstract ILoginSubscription loginSubscription();

    // ------------------------------------------------------------------ login / logout

    /**
     * Logs in (read-write) with the credentials as the given kind of user; the outcome goes to the
     * login subscription's screen.
     */
    public void login(UserCredentials credentials, UserType userType) {
        UserCredentials typed = credentials.userType() == userType ? credentials
            : new UserCredentials(credentials.loginName(), credentials.password(), userType);
        login(typed, false, null);
    }

    /**
     * Connects and logs in; when readOnly the session gets read-only access. The listener (may be
     * null) hears the outcome after the client's state is updated.
     */
    public void login(final UserCredentials credentials, final boolean readOnly, final ILoginListener listener) {
        S.log("BaseClient.login: " + credentials + (readOnly ? " read-only" : ""));
        if (readOnly && credentials.authToken() == null) {
            // the server knows a read-only login by its empty second factor (AuthToken.NONE)
            credentials.authToken(AuthToken.NONE.name());
        } else if (!readOnly && AuthToken.NONE.name().equals(credentials.authToken())) {
            // credentials of an earlier read-only login: a read-write login sends no read-only marker
            credentials.authToken(null);
        }
        m_loginStarted = true;
        m_loggedIn = false;
        Control.instance().login(credentials, lookupConnectionParams(credentials.userType()), new ILoginListener() {
            @Override
            public void onLoggedIn() {
                m_credentials = credentials;
                m_readOnly = readOnly;
                m_loggedIn = true;
                Config.INSTANCE.lastLoginIsDemo(credentials.userType().isDemo());
                if (!credentials.userType().isDemo()) {
                    m_lastPaidCredentials = credentials;
                    rememberToken(credentials);
                }
                if (!readOnly) {
                    m_rwLoginDone = true;
                    m_readOnlyBeforeRelogin = null;
                }
                BaseClient.this.onLoggedIn();
                if (listener != null) {
                    listener.onLoggedIn();
                }
            }

            @Override
            public void onLoginFailed(String reason, String text) {
                S.warning("BaseClient.login failed: " + reason + " " + text);
                m_loginStarted = false;
                m_loggedIn = false;
                UserCredentials before = m_readOnlyBeforeRelogin;
                if (before != null && !atws.app.LoginSubscription.REASON_SECOND_FACTOR.equals(reason)) {
                    // a refused full-access login: the read-only session goes on, and the full-access login shows the refusal to try again
                    m_readOnlyBeforeRelogin = null;
                    login(before, true, null);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Activity top = SharedFactory.topMostActivity();
                        if (top != null) {
                            top.startActivity(new Intent(top, SharedFactory.getClassProvider().getFullAccessLoginActivity()));
                        }
                    });
                }
                if (listener != null) {
                    listener.onLoginFailed(reason, text);
                }
            }

            @Override
            public void onDisconnected(CommunicationFailure failure) {
                BaseClient.this.onDisconnected(failure);
                if (listener != null) {
                    listener.onDisconnected(failure);
                }
            }
        });
    }

    /** Logs in again with the credentials of the last login (read-write). */
    public void doLogin() {
        UserCredentials credentials = m_credentials != null ? m_credentials : m_lastPaidCredentials;
        if (credentials == null) {
            S.err("BaseClient.doLogin: no earlier login");
            return;
        }
        login(credentials, false, null);
    }

    /** Logs out; the session's data is forgotten. */
    public void logout() {
        Control.instance().logout();
        onLoggedOut();
    }

    /** Called when a login succeeded; runs what waited for read-write access. */
    public void onLoggedIn() {
        S.log("BaseClient.onLoggedIn: " + m_credentials + (m_readOnly ? " read-only" : " read-write"));
        if (!m_readOnly) {
            runAfterRwActions();
        }
    }

    public void onLoggedOut() {
        m_loginStarted = false;
        m_loggedIn = false;
        m_readOnly = false;
        m_credentials = null;
    }

    /** The link to the server ended after login. */
    public void onDisconnected(CommunicationFailure failure) {
        S.warning("BaseClient.onDisconnected: " + failure);
        m_loginStarted = false;
        m_loggedIn = false;
    }

    public boolean isLoginStarted() {
        return m_loginStarted;
    }

    /** True while logged in. */
    public boolean isLoginDone() {
        return m_loggedIn && Control.instance().isLoggedIn();
    }

    public LoginParameters loginParameters() {
        return Control.instance().loginParameters();
    }

    /** The server the settings point to, for a production user. */
    public ConnectionParams lookupConnectionParams() {
        return lookupConnectionParams(UserType.PROD);
    }

    public ConnectionParams lookupConnectionParams(UserType userType) {
        return ConnectionParams.fromSettings(userType);
    }

    // ------------------------------------------------------------------ user

    public UserCredentials credentials() {
        return m_credentials;
    }

    /** Logged in as a production or paper user. */
    public boolean isPaidUser() {
        UserCredentials c = m_credentials;
        return isLoginDone() && c != null && !c.userType().isDemo();
    }

    /** Logged in as the shared demo user. */
    public boolean isDemoUser() {
        UserCredentials c = m_credentials;
        return isLoginDone() && c != null && c.userType().isDemo();
    }

    /** Not logged in as a paid user. */
    public boolean isFreeUser() {
        return !isPaidUser();
    }

    public boolean isPaidOrDemo() {
        return isPaidUser() || isDemoUser();
    }

    /** The login name of the last paid user, or null. */
    public String paidUsername() {
        UserCredentials c = m_lastPaidCredentials;
        return c != null ? c.loginName() : null;
    }

    /** The login name the user's stored data is kept under, or null when not logged in. */
    public String userNameToEncrypt() {
        UserCredentials c = m_credentials;
        return c != null ? c.loginName() : null;
    }

    public boolean allowContractPnl() {
        return Control.instance().allowedFeatures().allowContractPnl();
    }

    // ------------------------------------------------------------------ read-only / read-write

    public boolean isReadOnly() {
        return m_readOnly;
    }

    public boolean isReadOnlyPaidUser() {
        return m_readOnly && isPaidUser();
    }

    /** A read-only paid user who has not had read-write access in this run of the app. */
    public boolean isNewRoUser() {
        return isReadOnlyPaidUser() && !m_rwLoginDone;
    }

    /** The intent to start once the session is read-write. */
    public void afterRwUpgradeIntent(Intent intent) {
        m_afterRwUpgradeIntent = intent;
        m_afterRWSwitchAction = null;
    }

    /** The action to run once the session is read-write. */
    public void afterRWSwitchAction(IBaseCallBack callback) {
        m_afterRWSwitchAction = callback;
        m_afterRwUpgradeIntent = null;
    }

    /** Drops what waited for read-write access. */
    public void resetRWSwitchAction() {
        m_afterRwUpgradeIntent = null;
        m_afterRWSwitchAction = null;
    }

    /** Switches a read-only session to read-write by logging in again with the credentials. */
    public void switchToRWMode(UserCredentials credentials) {
        reloginLive(credentials);
    }

    /** Logs out and logs in again (read-write) with the credentials. */
    public void reloginLive(UserCredentials credentials) {
        S.log("BaseClient.reloginLive: " + credentials);
        m_readOnlyBeforeRelogin = m_readOnly ? m_credentials : null;
        Control.instance().logout();
        onLoggedOut();
        // through the login subscription, which hears the server's answer (e.g. its second-factor request)
        loginSubscription().doPaidLogin(credentials);
    }

    @SuppressWarnings("unchecked")
    private void runAfterRwActions() {
        Intent intent = m_afterRwUpgradeIntent;
        IBaseCallBack action = m_afterRWSwitchAction;
        resetRWSwitchAction();
        if (intent != null) {
            // the request of the screen that asked for read-write access (RoRwSwitchLogic's
            // receivers replay it on that screen)
            LocalBroadcastManager.getInstance(L.context()).sendBroadcast(intent);
        }
        if (action != null) {
            // the callbacks take the screen to go on from (they start the next screen), on the UI thread
            new Handler(Looper.getMainLooper()).post(() -> action.done(SharedFactory.topMostActivity()));
        }
    }

    // ------------------------------------------------------------------ tokens

    /** Tokens of the users logged in during this run of the app (in-memory tokens). */
    public LoadedTokenDataList loadAllAvailableTokens() {
        synchronized (m_tokens) {
            LoadedTokenDataList copy = new LoadedTokenDataList();
            for (LoadedTokenDataList.TokenData token : m_tokens) {
                copy.add(token);
            }
            return copy;
        }
    }

    /** Forgets the stored tokens (a logout that does not keep them). */
    protected void dropTokens() {
        synchronized (m_tokens) {
            m_tokens.clear();
        }
    }

    private void rememberToken(UserCredentials credentials) {
        synchronized (m_tokens) {
            String session = Control.instance().ccpSessionId();
            byte[] token = (session != null ? session : credentials.loginName()).getBytes(StandardCharsets.UTF_8);
            m_tokens.removeIf(t -> credentials.loginName().equals(t.userName()));
            m_tokens.add(new LoadedTokenDataList.TokenData(XYZSessionTokenType.K_IN_MEMORY, credentials.loginName(), token));
        }
    }

    // ------------------------------------------------------------------ security

    /** Encrypts the app's secrets; one per client. */
    public SecurityProvider securityProvider() {
        return m_securityProvider;
    }

    /** Makes the key that encrypts stored data when the app has none yet (loads it otherwise). */
    public void generateStoreKeyIfNecessary(Activity activity) {
        if (m_securityProvider.generateStoreKeyIfNecessary(activity)) {
            S.log("BaseClient: store key generated");
        }
    }

    public ReadOnlyAccessController readOnlyAccessController() {
        return m_readOnlyAccessController;
    }

    /** Session-token access (see TstAccessController). */
    public TstAccessController stAccessController() {
        return m_tstAccessController;
    }

    public TstAccessController tstAccessController() {
        return m_tstAccessController;
    }

    // ------------------------------------------------------------------ portfolio

    /** The regular portfolio's type: with forex positions when the forex portfolio is on. */
    public static UPortfolioType regularPortfolioType() {
        return requestFXPortfolioAllowed() ? UPortfolioType.COMMON_FOREX : UPortfolioType.COMMON;
    }

    /** True when the forex portfolio (COMMON_FOREX) is to be requested: the setting is on. */
    public static boolean requestFXPortfolioAllowed() {
        return Config.INSTANCE.fxPortfolioEnabled();
    }

    // ------------------------------------------------------------------ links

    public void openUrl(String url) {
        openUrl(url, true);
    }

    /** Opens the URL in the browser (the app has no in-app browser for it). */
    public void openUrl(String url, boolean external) {
        openUrl(url, external, null);
    }

    public void openUrl(String url, boolean external, String title) {
        Activity activity = loginSubscription() != null ? loginSubscription().activity() : null;
        openUrl(activity != null ? activity : L.context(), url);
    }

    /** Opens the client-portal (CQE) link from the given screen. */
    public void openCQELink(Activity activity, String url) {
        openUrl(activity != null ? activity : L.context(), url);
    }

    private static void openUrl(Context context, String url) {
        if (url == null || url.isEmpty()) {
            S.err("BaseClient.openUrl: no URL");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            S.err("BaseClient.openUrl: cannot open " + url, e);
        }
    }

    // ------------------------------------------------------------------ misc

    /** Remembers when the seamless (web) authentication was passed. */
    public static void setSeamlessPassedTimestamp() {
        s_seamlessPassedTimestamp = System.currentTimeMillis();
    }

    public static long seamlessPassedTimestamp() {
        return s_seamlessPassedTimestamp;
    }

    /**
     * Logs out of the app (see LogoutManager). keepTokens: the stored tokens stay for the next
     * login; showLoginScreen: the login screen is opened; reason: whether the user is told. The app's
     * client opens its login screen; here the session is only ended.
     */
    public void applicationLogOut(boolean keepTokens, boolean showLoginScreen, control.ErrorReason reason) {
        logout();
    }
    /** Read-only access without the second factor is offered at login. */
    public abstract boolean allowB2FRO();
}
