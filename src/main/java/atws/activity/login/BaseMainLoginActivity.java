/*
 * Runs the main login screen, which is a root activity and a page-configurable page. Creation
 * either shuts the app down, when the intent carries the shutdown extra, or clears root and
 * auto-logout state and then shows dialog 140 or goes on to onCreateGuardedInt. That method
 * launches a pending start intent or an IB Key migration or recovery, and falls back to auto-login
 * when neither starts. Paid logins pass a one-second throttle and the subscription's allowLogin
 * check, then go through credential validation into LoginSubscription.doPaidLogin. A maintenance
 * banner is filled by GStatManager polling between onResumeGuarded and onPause.
 * m_doNotTryAuthenticate survives recreation through the saved-state bundle.
 */
package atws.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import atws.activity.base.IRootActivity;
import atws.activity.base.PageConfigurationDialog;
import atws.activity.ibkey.IbKeyFragmentController;
import atws.activity.image.BaseStartupActivity;
import atws.activity.image.WelcomeActivity;
import atws.app.Client;
import atws.app.LoginSubscription;
import atws.app.R;
import atws.app.TwsApp;
import atws.app.TwsPlatform;
import atws.shared.activity.configmenu.IPageConfigDialog;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.login.BaseLoginActLogic;
import atws.shared.activity.login.GStatManager;
import atws.shared.app.AppStartupParamsMgr;
import atws.shared.app.AutoLogoutMgr;
import atws.shared.app.BaseClient;
import atws.shared.auth.token.UserCredentialsValidationCallback;
import atws.shared.i18n.L;
import atws.shared.ibpush.TwsPushConnectionHandler;
import atws.shared.persistent.Config;
import atws.shared.ui.TwsBottomSheetDialogFragment;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.tooltip.Tooltip;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.RestWebAppDataHolder;
import atws.util.RootActivityDescription;
import atws.util.UIUtil;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.util.BaseError;
import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import login.UserCredentials;

import utils.S;

public abstract class BaseMainLoginActivity<T extends BaseLoginActLogic> extends LoginAbstractActivity<T> implements IRootActivity, IPageConfigurable {

    /**
     * Time in milliseconds of the last login attempt that got past blocked(). blocked() measures
     * its one-second window from this value.
     */
    protected long m_lastBlockAttempt;

    private View m_maintenanceBanner;
    private TextView m_maintenanceLabel;
    /**
     * Set by autoLogin and doLoginWithAvailableTokens. While true, activityNotStartedLogin skips
     * the third-party keyboard warning.
     */
    protected boolean m_autoLoginInProgress;
    /**
     * Holds three states. Null means the start intent's no_auth extra has not been read yet; true
     * means the next keep-tokens check skips logging in; false means it logs in.
     */
    private Boolean m_doNotTryAuthenticate;

    private boolean getBooleanExtra(String param) {
        return getIntent().getBooleanExtra(param, false);
    }

    public BaseMainLoginActivity() {
        m_lastBlockAttempt = 0;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The shutdown path returns before super.onCreateGuarded, so no layout or banner setup
        // happens for this instance.
        if (intent != null && intent.hasExtra("atws.app.shutdown")) {
            BaseClient.instance().stAccessController().tryToSaveStKey();
            finish();
            TwsPlatform.instanceNonNull().destroyApp(true, true, false);
            return;
        }

        super.onCreateGuarded(savedInstanceState);
        RootActivityDescription.clearRootActivity();
        AutoLogoutMgr.clearState();

        // The battery-optimization debug info is logged only on a fresh creation, not on
        // recreation.
        if (savedInstanceState == null) {
            S.log("IBPush-Request-Ignore-Battery-Optimization:" + TwsPushConnectionHandler.collectIgnoreBatteryOptimizationDebugInfo(this), true);
        }
        // When the check returns true on a fresh start, the bundle is handed to m_logic and dialog
        // 140 is shown. onCreateGuardedInt is not called from here in that case.
        if (savedInstanceState == null && TwsPushConnectionHandler.needsToDisplayRequestIgnoreBatteryOptimizationIfNeeded(this, false)) {
            m_logic.lastSavedInstanceState(savedInstanceState);
            showDialog(140);
        } else {
            onCreateGuardedInt(savedInstanceState);
        }

        // These lines run after either branch, so the banner is wired even while dialog 140 is
        // pending. Tapping it opens the subclass's maintenance bottom sheet.
        m_maintenanceBanner = findViewById(R.id.gstat_maintenance_banner);
        m_maintenanceBanner.setOnClickListener(view -> createMaintenanceBottomSheet().show(getSupportFragmentManager(), ""));
        m_maintenanceLabel = m_maintenanceBanner.findViewById(R.id.maintenance_label);
        GStatManager.instance().initialize(savedInstanceState);
    }

    @Override
    public void onCreateGuardedInt(Bundle savedInstanceState) {
        // initUseSsl is an empty hook here, so subclasses can act before any pending activity or
        // auto-login starts.
        initUseSsl();
        boolean activityStarted = false;
        if (savedInstanceState == null) {
            // Only on a fresh creation does this generate a store key if needed and forward a
            // pending start intent.
            Client.instance().generateStoreKeyIfNecessary(this);

            // start the pending activity if one was passed in
            Intent activityIntent = getIntent();
            Intent startIntent = activityIntent.getParcelableExtra("atws.activity.login.startIntent");
            if (startIntent != null) {
                // The extras class loader is set before starting so that parcelable extras of
                // types from the RestWebAppDataHolder class loader can be read.
                startIntent.setExtrasClassLoader(RestWebAppDataHolder.class.getClassLoader());
                startActivity(startIntent);
                activityStarted = true;
            }
        }
        // Because of the |=, the migration or recovery check runs even after a start intent was
        // launched. Either outcome suppresses auto-login.
        activityStarted |= IbKeyFragmentController.startMigrationOrRecoveryIfNeeded(this);
        if (!activityStarted) {
            activityNotStartedLogin(savedInstanceState);
        }
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // The banner is shown only when the polled text is non-null. The label is null-checked
        // because it is looked up in onCreateGuarded only after the shutdown return.
        GStatManager.instance().pollMaintenanceMessage(text -> {
            BaseUIUtil.visibleOrGone(m_maintenanceBanner, BaseUtils.isNotNull(text));
            if (m_maintenanceLabel != null) {
                m_maintenanceLabel.setText(text);
            }
        });
    }

    /**
     * Returns true when it has navigated away, and does nothing once a login has started. For
     * other login modes, the login activity is restarted only if the mode asks for it and its name
     * differs from the intent's "atws.startup-mode.name" extra; equal names fall through to false.
     */
    public boolean handleStartupMode() {
        AppStartupParamsMgr.StartupMode startupMode = AppStartupParamsMgr.currentMode();
        if (startupMode != null && !Client.instance().isLoginStarted()) {
            switch (startupMode.loginMode()) {
                case NO_LOGIN_REQUIRED_DROP_TO_WELCOME:
                    BaseStartupActivity.finishAndStartWelcomeActivity(this);
                    return true;
                case NO_LOGIN_REQUIRED:
                    startupMode.proceedInMode(this);
                    return true;
                default:
                    String prevStartupMode = getIntent().getStringExtra("atws.startup-mode.name");
                    if (startupMode.restartLoginActivity() && !BaseUtils.equals(prevStartupMode, startupMode.name())) {
                        BaseStartupActivity.startLoginActivity(this, true);
                        return true;
                    }
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        GStatManager.instance().stopPollingMaintenanceMessage();
    }

    public void activityNotStartedLogin(Bundle savedInstanceState) {
        autoLogin(savedInstanceState);
        if (!m_autoLoginInProgress) {
            m_logic.showThirdPartySoftwareKeyboardWarning();
        }
    }

    public void initToolbar(int res) {
        TwsToolbar toolbar = (TwsToolbar) findViewById(res);
        View navigationView = toolbar.getNavigationView();
        if (navigationView != null) {
            boolean shouldShowWelcome = WelcomeActivity.shouldShowWelcome();
            if (shouldShowWelcome) {
                navigationView.setOnClickListener(l -> onBackPressed());
            } else {
                navigationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A startup mode that forbids auto-login stops everything here. Otherwise auto-login is tried
     * first. If it is not attempted, a read-only token login runs only on a fresh creation, with
     * login allowed and the "atws.form.login.ro" extra present.
     */
    public void autoLogin(Bundle savedInstanceState) {
        Intent activityIntent = getIntent();
        AppStartupParamsMgr.StartupMode startupMode = AppStartupParamsMgr.currentMode();
        if (startupMode != null && !startupMode.autoLoginAllowed()) {
            return;
        }

        LoginSubscription subscripton = Client.instance().loginSubscription();

        // try auto login
        if (BaseLoginActLogic.attemptAutoLogin(savedInstanceState, subscripton.allowLogin(), activityIntent)) {
            m_autoLoginInProgress = true;
        } else {
            Bundle bundle = activityIntent.getExtras();
            // login with available tokens (read only mode)
            if (subscripton.allowLogin() && savedInstanceState == null && bundle != null && bundle.containsKey("atws.form.login.ro")) {
                doLoginWithAvailableTokens();
            }
        }
    }

    public void doLoginWithAvailableTokens() {
        // An empty token list leaves the screen for manual login. With tokens, onPaidLoginClick
        // skips the throttle return because the list is non-null.
        LoadedTokenDataList tokenDataList = Client.instance().loadAllAvailableTokens();
        // tokens are available
        if (!tokenDataList.isEmpty()) {
            onPaidLoginClick(tokenDataList);
            m_autoLoginInProgress = true;
        }
    }

    /**
     * Acts only after a logout that kept tokens. The no_auth flag is read from the start intent
     * once and then reset to false after one skip. Example: with no_auth true, the first call
     * skips and a later call logs in with the available tokens.
     */
    public void checkLogoutWithKeepTokens() {
        LoginSubscription subscription = Client.instance().loginSubscription();
        if (subscription.lastLogoutWithKeepTokes()) {
            Intent intent = getIntent();
            Intent startIntent = intent != null ? (Intent) intent.getParcelableExtra("atws.activity.login.startIntent") : null;
            if (m_doNotTryAuthenticate == null) {
                m_doNotTryAuthenticate = (startIntent != null && startIntent.getBooleanExtra("atws.activity.login.no_auth", false));
            }
            S.log(String.format("BaseMainLoginActivity.checkLogoutWithKeepTokens:%s", m_doNotTryAuthenticate ? "do NOT login" : "login with available tokens"), true);
            if (m_doNotTryAuthenticate) {
                m_doNotTryAuthenticate = Boolean.FALSE;
            } else {
                doLoginWithAvailableTokens();
            }
        }
    }

    @Override
    public void onSaveInstanceStateGuarded(Bundle outState) {
        super.onSaveInstanceStateGuarded(outState);
        if (m_doNotTryAuthenticate != null) {
            // The flag is saved under the same key string as the start-intent extra but as a
            // boolean in the state bundle, and only once it has been set.
            outState.putBoolean("atws.activity.login.startIntent", m_doNotTryAuthenticate);
        }
    }

    @Override
    public void onRestoreInstanceStateGuarded(Bundle savedState) {
        super.onRestoreInstanceStateGuarded(savedState);
        if (savedState.containsKey("atws.activity.login.startIntent")) {
            m_doNotTryAuthenticate = savedState.getBoolean("atws.activity.login.startIntent");
        }
    }

    @Override
    public void onBackPressed() {
        // With a startup mode present, back exits the whole app. Otherwise the welcome-screen
        // setting is cleared and the welcome activity is started.
        if (AppStartupParamsMgr.startupModePresent()) {
            finish();
            TwsPlatform.instanceNonNull().destroyApp(true);
        } else {
            Config.INSTANCE.welcomeSecreen(false);
            BaseStartupActivity.finishAndStartWelcomeActivity(this, false, false);
        }
    }

    public abstract TwsBottomSheetDialogFragment createMaintenanceBottomSheet();

    @Override
    public boolean allowedToCreate(boolean save) {
        // Creation is refused while the collapse simulation flag is set, which is logged as an
        // error, or when the app did not start up correctly.
        boolean s_simulateCollapseAll = BaseUIUtil.s_simulateCollapseAll;
        if (s_simulateCollapseAll) {
            S.err("not allowed to create - s_simulateCollapseAll on " + this);
        }
        return (TwsApp.correctStartUp() && !s_simulateCollapseAll);
    }

    public void onLoginError(BaseError baseError) {
        clearPasswordIfNeeded();
    }

    /**
     * Uses a one-shot subscription flag: the password is wiped and the username reinitialised
     * once, then the flag is turned off.
     */
    public void clearPasswordIfNeeded() {
        LoginSubscription subscription = Client.instance().loginSubscription();
        if (subscription.clearPassword()) {
            editPassword().setText("");
            initUsername();
            subscription.clearPassword(false);
        }
    }

    @Override
    public void onPaidLoginClick(final LoadedTokenDataList tokenDataList) {
        // blockedOrNotAllowed is always evaluated first, so even token logins update the throttle
        // timestamp. Only a call without tokens is actually dropped when it is blocked.
        if (blockedOrNotAllowed() && BaseUtils.isNull(tokenDataList)) {
            return;
        }
        doPaidLogin(tokenDataList);
    }

    private void doPaidLogin(final LoadedTokenDataList tokenDataList) {
        if (S.debugEnabled()) {
            S.debug("loginPressed");
        }
        validatePaidUserCredentials(new UserCredentialsValidationCallback(tokenDataList, this) {
            @Override
            public void onUserCredentialsValidated(UserCredentials validUserCredentials) {
                if (!UserCredentials.isNull(validUserCredentials)) {
                    LoginSubscription subscription = Client.instance().loginSubscription();
                    subscription.doPaidLogin(validUserCredentials);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            // exit app dialog
            case 2:
                return UIUtil.createExitAppDialog(this);
            default:
                return super.onCreateDialog(id, args);
        }

    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
            // page config dialog
            case 82:
                if (dialog instanceof IPageConfigDialog) {
                    // Each entry pairs a label with a visibility flag from m_logic.
                    // super.onPrepareDialog runs afterwards for every dialog id.
                    List<Pair<String, Boolean>> configItems = new ArrayList<>(3);
                    configItems.add(new Pair<>(L.getString(R.string.LIVE_LOGIN), m_logic.showLiveLoginConfigItem()));
                    configItems.add(new Pair<>(L.getString(R.string.PAPER_LOGIN), m_logic.showPaperLoginConfigItem()));
                    configItems.add(new Pair<>(L.getString(R.string.PAPER_LOGIN_FAQ), m_logic.showPaperFaqConfigItem()));
                    ((PageConfigurationDialog) dialog).showConfigItems(configItems);
                }
                break;
        }
        super.onPrepareDialog(id, dialog, args);
    }

    public Tooltip createProdPaperInvalidLoginTooltip(Runnable onDismissRunnable) {
        // Returns null when no logic object is attached, so callers must handle a missing tooltip.
        return m_logic != null ? m_logic.createProdPaperInvalidLoginTooltip(onDismissRunnable) : null;
    }

    public void showProdPaperInvalidLoginTooltip(Tooltip tooltip) {
        if (m_logic != null) {
            m_logic.showProdPaperInvalidLoginTooltip(tooltip);
        }
    }

    @Override
    public boolean allowFeatureIntro() {
        return false;
    }

    @Override
    public boolean isHandleStartupMode() {
        return false;
    }

    @Override
    public RootActivityDescription description() {
        return RootActivityDescription.CLEANER;
    }

    @Override
    public boolean supportsBottomSheetConfigMenu() {
        return false;
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> configItems = new ArrayList<>();
        // The three actions choose live mode, choose paper mode or open the paper FAQ. The
        // trailing string is each item's identifier.
        configItems.add(new PageConfigContext(L.getString(R.string.LIVE_LOGIN), PageConfigContext.PageConfigType.ACTION, () -> m_logic.selectPaperTradingMode(false), null, "LIVE_LOGIN"));
        configItems.add(new PageConfigContext(L.getString(R.string.PAPER_LOGIN), PageConfigContext.PageConfigType.ACTION, () -> m_logic.selectPaperTradingMode(true), null, "PAPER_LOGIN"));
        configItems.add(new PageConfigContext(L.getString(R.string.PAPER_LOGIN_FAQ), PageConfigContext.PageConfigType.ACTION, () -> m_logic.openPaperLoginFAQ(), null, "PAPER_LOGIN_FAQ"));
        return configItems;
    }

    public boolean blocked() {
        // Example: with the last attempt at 5000 ms, an attempt at 5600 gives 600 < 1000 and is
        // blocked, while one at 6100 passes. A paused activity is always blocked.
        return System.currentTimeMillis() - m_lastBlockAttempt < 1000 || states().paused();
    }

    public boolean blockedOrNotAllowed() {
        if (blocked()) {
            S.log("Too frequent attempt to login. Ignoring.");
            return true;
        }
        // The timestamp is refreshed only after the block check passes, and before allowLogin is
        // checked. An attempt refused by allowLogin therefore still restarts the one-second
        // window.
        m_lastBlockAttempt = System.currentTimeMillis();

        if (!Client.instance().loginSubscription().allowLogin()) {
            S.log("Finish login in progress. Ignoring.");
            return true;
        }
        return false;
    }

    @Override
    public boolean supportsTooltips() {
        return true;
    }

    public void initUseSsl() {
    }

    @Override
    public boolean isFullAccessLogin() {
        return false;
    }
}
