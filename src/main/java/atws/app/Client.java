package atws.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import atws.activity.portfolio.IAOpener;
import atws.impact.login.ImpactLoginSubscription;
import atws.shared.activity.storage.UserStorageInitializer;
import atws.shared.app.BaseClient;
import atws.shared.i18n.L;
import atws.shared.interfaces.IClient;
import atws.shared.interfaces.SharedBaseActivityLogic;
import atws.shared.interfaces.SharedFactory;
import atws.shared.intro.FYIIntroManager;
import atws.shared.intro.NewIntroManager;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.util.LinksUtils;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.XYZSessionTokenType;
import com.connection.connect.CommunicationFailure;
import com.connection.connect.ConnectionParams;
import com.connection.connect.UserType;

import control.AllowedFeatures;
import control.Control;
import control.ErrorReason;

import fyi.FYIManager;
import ssoserver.SsoAction;

import utils.S;

/**
 * The app's session object (see BaseClient) with the app's login subscription. Besides the
 * session it keeps the server (farm) the user chose, the stored tokens the next login uses, the
 * session's FYI manager and the new-feature intros.
 */
public class Client extends BaseClient implements IClient {
    private final LoginSubscription m_loginSubscription;
    private volatile String m_farmName;
    private volatile String m_themeDomain;
    private volatile LoadedTokenDataList m_loginTokens;
    private FYIManager m_fyiManager;
    private NewIntroManager m_newIntroManager;

    protected Client() {
        m_loginSubscription = AllowedFeatures.impactBuild() ? new ImpactLoginSubscription(this) : new LoginSubscription(this);
        SubscriptionMgr.setSubscription(m_loginSubscription);
    }

    /** The app's client, created on first use. */
    public static synchronized Client instance() {
        BaseClient client = BaseClient.instance();
        return client instanceof Client ? (Client) client : new Client();
    }

    @Override
    public LoginSubscription loginSubscription() {
        return m_loginSubscription;
    }

    /**
     * Logs out of the app. keepTokens: the stored tokens stay, so the login screen may log in with
     * them again; showLoginScreen: the login screen is opened; reason: SHOW tells the user that the
     * session ended.
     */
    public void applicationLogOut(boolean keepTokens, boolean showLoginScreen, ErrorReason reason) {
        S.log("Client.applicationLogOut keepTokens=" + keepTokens + " showLogin=" + showLoginScreen + " reason=" + reason);
        logout();
        if (!keepTokens) {
            dropTokens();
        }
        m_loginSubscription.lastLogoutWithKeepTokens(keepTokens);
        m_loginSubscription.clearState();
        m_loginSubscription.cleanMenuItems();
        if (reason == ErrorReason.SHOW) {
            m_loginSubscription.delayedMessage("Logged out");
        }
        if (showLoginScreen) {
            Activity activity = m_loginSubscription.activity();
            Context context = activity != null ? activity : L.context();
            Intent intent = new Intent(context, LoginSubscription.loginActivityClass());
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onDisconnected(CommunicationFailure failure) {
        super.onDisconnected(failure);
        dropFyiManager();
        SubscriptionMgr.unsubscribeAll();
    }

    // ------------------------------------------------------------------ IClient: login

    /**
     * Logs in again: with the tokens switched to (localSwitchToTokens) when there are no
     * credentials of an earlier login, else as BaseClient does.
     */
    @Override
    public void doLogin() {
        LoadedTokenDataList tokens = m_loginTokens;
        if (credentials() == null && paidUsername() == null && tokens != null) {
            m_loginSubscription.doTokenLogin(tokens);
        } else {
            super.doLogin();
        }
    }

    /**
     * Makes the given stored tokens the way the next logins authenticate (instead of a password).
     *
     * @return false when there are none.
     */
    @Override
    public boolean localSwitchToTokens(LoadedTokenDataList loadedTokens) {
        if (loadedTokens == null || loadedTokens.isEmpty()) {
            S.warning("Client.localSwitchToTokens: no tokens");
            return false;
        }
        m_loginTokens = loadedTokens;
        S.log("Client.localSwitchToTokens: " + loadedTokens.size() + " token(s)");
        return true;
    }

    /** True when logins authenticate with a persistent (stored) session token. */
    @Override
    public boolean permanentTokenAuth() {
        LoadedTokenDataList tokens = m_loginTokens;
        return tokens != null && tokens.tokenFor(XYZSessionTokenType.K_PERSISTENT) != null;
    }

    @Override
    public void onLoggedIn() {
        super.onLoggedIn();
        // the user's own store (last screen, shown pages...) opens for the user now logged in
        new UserStorageInitializer(this, L.context()).startInitIfNeeded();
        // the REST endpoint and the FAQ base the screens open their pages with
        LinksUtils.requestRestApiEndpointAndFaqUrl();
        logConnectionDetails();
    }

    @Override
    public void onLoggedOut() {
        super.onLoggedOut();
        dropFyiManager();
    }

    /** Logs where and as whom the session is connected. */
    @Override
    public void logConnectionDetails() {
        Control control = Control.instance();
        S.log("Client: login=" + loginParameters() + " farm=" + (m_farmName != null ? m_farmName : "default")
            + " connected=" + control.connection().isConnected() + " loggedIn=" + control.isLoggedIn()
            + " session=" + control.ccpSessionId() + " userTypes=" + control.userAccountTypes());
    }

    // ------------------------------------------------------------------ IClient: server (farm)

    /** The server (farm) the next logins go to, chosen by the user; null returns to the default. */
    @Override
    public void serverName(String serverName) {
        m_farmName = serverName == null || serverName.trim().isEmpty() ? null : serverName.trim();
    }

    /** Logins go to the server the settings name again. */
    @Override
    public void resetFarmName() {
        m_farmName = null;
    }

    /** True when the logins go to this server chosen by the user (not the default one). */
    @Override
    public boolean customFarmUsed(String farmName) {
        String farm = m_farmName;
        return farm != null && farm.equals(farmName);
    }

    /** The server of the settings, or the one the user chose (same port). */
    @Override
    public ConnectionParams lookupConnectionParams(UserType userType) {
        ConnectionParams params = super.lookupConnectionParams(userType);
        String farm = m_farmName;
        return farm != null ? new ConnectionParams(farm, params.port(), params.userType()) : params;
    }

    /**
     * The server sent the user elsewhere: the web pages are opened under that domain from now on
     * and the login is made again.
     */
    @Override
    public void redirect(String currentThemeDomain) {
        S.log("Client.redirect: " + currentThemeDomain);
        m_themeDomain = currentThemeDomain == null || currentThemeDomain.isEmpty() ? null : currentThemeDomain;
        if (isLoginDone()) {
            Control.instance().logout();
            doLogin();
        }
    }

    /** The redirect failed: back to the default server and domain; the login screen says so. */
    @Override
    public void onRedirectFailed() {
        S.warning("Client.onRedirectFailed: " + m_themeDomain);
        m_themeDomain = null;
        resetFarmName();
        m_loginSubscription.showUserMessage("Redirect failed");
    }

    /** The base of the single-sign-on web pages: the redirect's domain, else the server's host. */
    @Override
    public String ssoBaseUrl() {
        String domain = m_themeDomain;
        return "https://" + (domain != null ? domain : lookupConnectionParams().host());
    }

    /**
     * Tells the user that something happens after the given time (e.g. the session ends), with
     * the time left.
     */
    @Override
    public void beginCountdown(final String title, final String message, final long countdownRemainingMillis) {
        long seconds = Math.max(0, countdownRemainingMillis / 1000);
        String left = String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        S.log("Client.beginCountdown: " + title + " in " + left);
        m_loginSubscription.showUserMessage((title != null ? title + "\n" : "") + (message != null ? message + "\n" : "") + left);
    }

    // ------------------------------------------------------------------ IClient: user

    /** A paid user whose account application is not complete yet, when finishing it is allowed. */
    @Override
    public boolean isRequiredCompleteApplicationDialogShow() {
        return isPaidUser() && Control.instance().allowedFeatures().isApplicant() && AllowedFeatures.finishApplicationAllowed();
    }

    /**
     * A paper user whose account application is complete: the paper account is no longer a
     * preview, which the user has to accept.
     */
    @Override
    public boolean isRequiredPaperNoLongerInPreviewModeAcceptance() {
        Control control = Control.instance();
        return isPaidUser() && control.userAccountTypes().isProdLikePaperAccount() && !control.allowedFeatures().isApplicant();
    }

    /** The trading assistant (bot) is allowed for the paid user. */
    @Override
    public boolean isMobileTradingAssistantAllowed() {
        return isPaidUser() && Control.instance().allowedFeatures().allowIBBot();
    }

    /** The account's daily P&L is shown where the contracts' P&L is. */
    @Override
    public boolean allowAccountDailyPnl() {
        return isPaidUser() && allowContractPnl();
    }

    // ------------------------------------------------------------------ IClient: read-only access

    /** The server gives no read-only access. */
    @Override
    public boolean isReadOnlyAccessRestricted() {
        return !Control.instance().allowedFeatures().readOnlyAccess();
    }

    /** Read-only access without the second factor: when read-only access and two-factor are on. */
    @Override
    public boolean allowB2FRO() {
        return AllowedFeatures.twoFactorAllowed() && !isReadOnlyAccessRestricted();
    }

    /**
     * Saves the session's token as the key of later read-only logins; runs doOnSuccess when it
     * was saved.
     */
    @Override
    public void requestReadOnlyAccessKey(Runnable doOnSuccess) {
        if (tstAccessController().tryToSaveStKey()) {
            if (doOnSuccess != null) {
                doOnSuccess.run();
            }
        } else {
            S.warning("Client.requestReadOnlyAccessKey: no key saved");
        }
    }

    /** The user reset the suppressed messages: those the server suppressed are shown again. */
    @Override
    public void onResetSuppressedMessages() {
        UserPersistentStorage storage = UserPersistentStorage.instance();
        if (storage != null) {
            storage.serverSuppressedMessages().clear();
            storage.saveServerSuppressedMessages();
        }
    }

    // ------------------------------------------------------------------ IClient: FYI and intros

    /**
     * The session's FYI manager, made on first use; null unless a paid user with FYIs allowed is
     * logged in and the user's store is open.
     */
    @Override
    public synchronized FYIManager fyiManager() {
        if (m_fyiManager == null && isPaidUser() && Control.instance().allowedFeatures().allowFyi()
            && UserPersistentStorage.storageInstanceGuarded() != null) {
            m_fyiManager = new FYIManager(new FYIIntroManager());
        }
        return m_fyiManager;
    }

    private synchronized void dropFyiManager() {
        m_fyiManager = null;
    }

    /** The new-feature intros, made on first use. */
    @Override
    public synchronized NewIntroManager newIntroManager() {
        if (m_newIntroManager == null) {
            m_newIntroManager = new NewIntroManager();
        }
        return m_newIntroManager;
    }

    /**
     * Upgrade of a free (demo) user to a paid one: the demo session ends and the login screen
     * opens for the paid login.
     */
    public void upgradeTws() {
        applicationLogOut(false, true, ErrorReason.SILENT);
    }

    /**
     * Link of the partitioned portfolio's wizard row (investment strategy / money manager): opens
     * the investment advisory (IA invest) pages from the top-most activity.
     */
    public void onLoadWizard() {
        Activity activity = SharedBaseActivityLogic.topMostActivity();
        if (activity != null) {
            IAOpener.INSTANCE.openIA(activity, SsoAction.IA_INVEST, SharedFactory.getClassProvider().getIAOpenActivity());
        }
    }
}
