package atws.app;

import amc.connection.LoginParameters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import atws.activity.base.ActivityStackCollapser;
import atws.activity.login.LoginActivity;
import atws.activity.navmenu.NavMenuBlankActivity;
import atws.activity.navmenu.TwsMenuItemProvider;
import atws.impact.login.ImpactLoginActivity;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.login.SelectAuthDialog;
import atws.shared.activity.login.SelectAuthFragment;
import atws.shared.app.ILoginSubscription;
import atws.shared.app.InNutshellFyiCounterHandler;
import atws.shared.app.LogoutManager;
import atws.shared.interfaces.SharedFactory;
import atws.shared.notification.AsyncNotificationManager;
import atws.shared.auth.AuthLogic;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.connect.CommunicationFailure;
import com.connection.connect.UserType;
import com.connection.fix.FixUtils;
import com.ib.auth.AuthToken;

import control.AllowedFeatures;
import control.LogoutState;
import control.Control;

import login.ILoginListener;
import login.UserCredentials;

import java.util.ArrayList;
import java.util.List;

import utils.S;

/**
 * The login screen's subscription. It starts logins through Client (paid, demo, token login)
 * against the server the settings point to, shows progress while one runs and reports the outcome
 * to the bound login screen: a failure (e.g. a wrong password) as a message, after which the screen
 * clears the password field. It lives as long as the app (the login screen comes and goes).
 */
public class LoginSubscription extends StatefullSubscription implements ILoginSubscription {
    /** Login failure reason: the user is to pick a second factor among the devices in the text. */
    public static final String REASON_SECOND_FACTOR = "SECOND_FACTOR";
    public static final BaseSubscription.SubscriptionKey KEY = new BaseSubscription.SubscriptionKey("LoginSubscription");

    private final Client m_client;
    private final HourglassState m_progressState = new HourglassState(false);
    private final SyncMessageState m_messageState = new SyncMessageState();
    private volatile boolean m_clearPassword;
    private volatile boolean m_lastLogoutWithKeepTokens;
    private volatile String m_delayedMessage;
    private volatile String m_lastFailureReason;

    public LoginSubscription(Client client) {
        super(KEY);
        m_client = client;
    }

    /**
     * The login screen of the build flavour (regular or impact).
     */
    public static Class loginActivityClass() {
        return AllowedFeatures.impactBuild() ? ImpactLoginActivity.class : LoginActivity.class;
    }

    @Override
    public SurvivalLevel survivalLevel() {
        return SurvivalLevel.KEEP_FOREVER;
    }

    /** A login keeps no data stream; subscribing has nothing to start. */
    @Override
    public void onSubscribe() {
    }

    /** A login keeps no data stream; unsubscribing has nothing to stop. */
    @Override
    public void onUnsubscribe() {
    }

    public Client client() {
        return m_client;
    }

    // ------------------------------------------------------------------ logins

    /** True while no login runs or is done. */
    @Override
    public boolean allowLogin() {
        return !m_client.isLoginStarted();
    }

    /** Logs in a production (or, by the credentials' type, paper) user, read-write. */
    @Override
    public void doPaidLogin(UserCredentials credentials) {
        startLogin(credentials, false);
    }

    /** Logs in the demo user with the credentials the screen gives (the type becomes DEMO). */
    public void doDemoLogin(UserCredentials credentials) {
        UserCredentials demo = credentials.userType() == UserType.DEMO ? credentials
            : new UserCredentials(credentials.loginName(), credentials.password(), UserType.DEMO).demoEmail(credentials.demoEmail());
        startLogin(demo, false);
    }

    /**
     * Logs in with stored tokens: the user is the one of the first token. With the password the
     * list may carry the session is read-write, without it read-only.
     */
    public void doTokenLogin(LoadedTokenDataList tokens) {
        if (tokens == null || tokens.isEmpty()) {
            onLoginFailed("NO_TOKENS", "No stored login");
            return;
        }
        String password = tokens.password();
        UserCredentials credentials = new UserCredentials(tokens.tokens().get(0).userName(), password)
            .sessionToken(new String(tokens.tokens().get(0).token(), java.nio.charset.StandardCharsets.UTF_8));
        startLogin(credentials, password == null || password.isEmpty());
    }

    private void startLogin(UserCredentials credentials, boolean readOnly) {
        if (!allowLogin()) {
            S.warning("LoginSubscription: login ignored, another one runs or is done");
            return;
        }
        m_lastFailureReason = null;
        m_lastLogoutWithKeepTokens = false;
        tryToRunInUI(new Runnable() {
            @Override
            public void run() {
                m_progressState.startAction();
            }
        });
        m_client.login(credentials, readOnly, new ILoginListener() {
            @Override
            public void onLoggedIn() {
                onLoginSuccess();
            }

            @Override
            public void onLoginFailed(String reason, String text) {
                LoginSubscription.this.onLoginFailed(reason, text);
            }

            @Override
            public void onDisconnected(CommunicationFailure failure) {
                LoginSubscription.this.onDisconnected(failure);
            }
        });
    }

    private void onLoginSuccess() {
        asyncNotificationManager().onLogin();
        tryToRunInUI(new Runnable() {
            @Override
            public void run() {
                clearStateSync(m_progressState);
                openFirstScreen();
            }
        });
    }

    /**
     * The bound screen that started the login (login, or welcome for the demo) hands over to
     * NavMenuBlankActivity, which opens the session's first screen.
     */
    private void openFirstScreen() {
        Activity activity = activity();
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, NavMenuBlankActivity.class));
            activity.finish();
        }
    }

    private void onLoginFailed(String reason, String text) {
        if (REASON_SECOND_FACTOR.equals(reason)) {
            selectSecondFactor(FixUtils.split(text, FixUtils.FLD_SEP));
            return;
        }
        m_lastFailureReason = reason;
        m_clearPassword = "BAD_PASSWORD".equals(reason);
        tryToRunInUI(new Runnable() {
            @Override
            public void run() {
                clearStateSync(m_progressState);
            }
        });
        showUserMessage(text != null ? text : reason);
    }

    private void onDisconnected(CommunicationFailure failure) {
        if (!failure.isLogout()) {
            delayedMessage(failure.message());
            if (activity() != null) {
                showDelayedMessageIfExists();
            }
        }
    }

    /**
     * The server asks for a second factor: the login screen lets the user pick one of the devices it
     * names (or read-only access, where allowed); the login then runs again with the pick.
     */
    private void selectSecondFactor(final List<String> tokenNames) {
        final LoginParameters params = Control.instance().loginParameters();
        final ArrayList<AuthToken> tokens = new ArrayList<>();
        for (String name : tokenNames) {
            tokens.add(new AuthToken(name));
        }
        tryToRunInUI(new Runnable() {
            @Override
            public void run() {
                clearStateSync(m_progressState);
                // the switch to full access has no login screen left (the full-access screen closes as it logs in):
                // the picker shows on the screen that stays on top
                final Activity bound = activity() != null ? activity() : SharedFactory.topMostActivity();
                final Activity activity = bound != null && bound.isFinishing() ? ActivityStackCollapser.instance().topLiveActivity() : bound;
                if (activity == null || params == null) {
                    return;
                }
                new SelectAuthDialog(new SelectAuthDialog.ISelectAuthDialogCallback() {
                    @Override
                    public void authTokenSelected(AuthToken authToken) {
                        UserCredentials c = params.credentials();
                        startLogin(new UserCredentials(c.loginName(), c.password(), c.userType()).authToken(authToken.name()), false);
                    }

                    @Override
                    public void onReadOnlyLogin() {
                        startLogin(params.credentials(), true);
                    }

                    @Override
                    public void onCancel() {
                        S.log("LoginSubscription: second factor not picked");
                    }

                    @Override
                    public Context context() {
                        return activity;
                    }
                }, SelectAuthFragment.createBundle(tokens)).show();
            }
        });
    }

    /** Machine-readable reason of the last failed login (e.g. BAD_PASSWORD), or null. */
    public String lastFailureReason() {
        return m_lastFailureReason;
    }

    // ------------------------------------------------------------------ screen side

    /** Shows the message on the login screen; it stays until closed, across screen changes. */
    @Override
    public void showUserMessage(String msg) {
        m_messageState.showMessage(msg);
    }

    /** The message shown on the login screen now, or null. */
    public String userMessage() {
        return currentState() == m_messageState ? m_messageState.message() : null;
    }

    /** Keeps a message for the next time the login screen resumes. */
    public void delayedMessage(String msg) {
        m_delayedMessage = msg;
    }

    /** Shows (once) the message kept for the login screen, if any. */
    public void showDelayedMessageIfExists() {
        String msg = m_delayedMessage;
        m_delayedMessage = null;
        if (msg != null) {
            showUserMessage(msg);
        }
    }

    /** True when the screen should clear the password field (after a wrong password). */
    public boolean clearPassword() {
        return m_clearPassword;
    }

    public void clearPassword(boolean clear) {
        m_clearPassword = clear;
    }

    /** True when the last logout kept the stored tokens (so the screen may log in with them). */
    public boolean lastLogoutWithKeepTokes() {
        return m_lastLogoutWithKeepTokens;
    }

    public void lastLogoutWithKeepTokens(boolean keepTokens) {
        m_lastLogoutWithKeepTokens = keepTokens;
    }

    @Override
    public Activity activity() {
        return super.activity();
    }

    private AsyncNotificationManager m_asyncNotificationManager;

    /**
     * Routes the server's notifications of the session (messages, prompts, bulletins, FYI counter,
     * toasts, wizards, trades); created on first use and registered with Control.
     */
    @Override
    public synchronized AsyncNotificationManager asyncNotificationManager() {
        if (m_asyncNotificationManager == null) {
            m_asyncNotificationManager = new AsyncNotificationManager(this, createInNutshellFyiCounterHandler());
            control.Control.instance().notificationManager(m_asyncNotificationManager);
        }
        return m_asyncNotificationManager;
    }

    /** The FYI counter handler of the session's notification manager. */
    public InNutshellFyiCounterHandler createInNutshellFyiCounterHandler() {
        return new InNutshellFyiCounterHandler();
    }

    /** Drops the navigation menu's items on logout, so the next user's menu is built anew. */
    public void cleanMenuItems() {
        TwsMenuItemProvider.INSTANCE.clearMenuItems();
    }

    /**
     * Logs out a free (demo) user whose watchlists live on the device only (cloud watchlists not
     * allowed): the device watchlists are stored as they change, so they stay for the next session
     * and the logout can go ahead at once.
     */
    public void syncWatchListAndLogout() {
        LogoutManager.applicationLogOut(LogoutState.REGULAR);
    }

    // ------------------------------------------------------------------ second-factor landing

    /** The running login is authenticated once it is done. */
    private final AuthLogic.IAuthProcessor m_authProcessor = new AuthLogic.IAuthProcessor() {
        @Override
        public boolean isAuthenticated() {
            return m_client.isLoginDone();
        }
    };

    /**
     * The authentication of the running login, as the second-factor screens ask it; null when no
     * login runs (those screens then close).
     */
    public AuthLogic.IAuthProcessor authProcessor() {
        return m_client.isLoginStarted() ? m_authProcessor : null;
    }

    /**
     * The second-factor landing screen is shown: the user chooses between read-only access and the
     * second factor, so the login's timeout waits and the progress is hidden meanwhile.
     */
    public void onEnteringLandingScreen() {
        Control.instance().connection().authTimeoutMonitor().pause();
        tryToRunInUI(new Runnable() {
            @Override
            public void run() {
                clearStateSync(m_progressState);
            }
        });
    }

    /**
     * The user chose read-only access without the second factor: the login runs again with the
     * same credentials, read-only.
     */
    public void onB2fRoClick() {
        LoginParameters params = Control.instance().loginParameters();
        if (params == null || params.credentials() == null) {
            S.err("LoginSubscription.onB2fRoClick: no running login");
            return;
        }
        // the running login is dropped (Control closes its link) so a new one may start
        m_client.onLoggedOut();
        startLogin(params.credentials(), true);
    }

    /**
     * The user chose the second factor: the running login goes on (its timeout runs again) and the
     * login screen shows progress until the answer.
     */
    public void onTwoFactorClicked() {
        Control.instance().connection().authTimeoutMonitor().resume();
        tryToRunInUI(new Runnable() {
            @Override
            public void run() {
                m_progressState.startAction();
            }
        });
    }
}

