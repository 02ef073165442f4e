package atws.shared.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import atws.app.Client;
import atws.shared.R;
import atws.shared.activity.launcher.LauncherActLogic;
import atws.shared.auth.token.UserCredentialsValidationCallback;
import atws.shared.i18n.L;
import atws.shared.ibpush.TwsPushConnectionHandler;
import atws.shared.persistent.Config;
import atws.shared.persistent.MiscUrlStorage;
import atws.shared.ui.tooltip.Tooltip;
import atws.shared.util.LinksUtils;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.connect.UserType;
import com.connection.util.BaseUtils;

import control.Control;

import java.util.Locale;

import login.UserCredentials;

import utils.S;

/**
 * The login screens' logic: checks the user name and password typed on the screen and logs in
 * through the login subscription (Client / Control), chooses between live and paper trading,
 * offers the demo login, the auto login the launcher asks for, and the screen's dialogs (demo
 * e-mail, battery optimization request).
 */
public class BaseLoginActLogic {
    /** Dialog asking to leave the app out of battery optimization (for the push connection). */
    public static final int BATTERY_OPTIMIZATION_DIALOG = 140;
    /** Auto-login extras of startLoginActivityAndAuthenticate: user name and password. */
    public static final String PAID_AUTO_LOGIN_USERNAME = "atws.paid.auto.login.credentials";
    public static final String PAID_AUTO_LOGIN_PASSWORD = "atws.paid.auto.login.token";
    /** Extra of the full-access login started for an auto-approval relogin. */
    public static final String AUTO_APPROVAL_RELOGIN = "atws.app.auto.approval.relogin";
    private static final String DEMO_USER = "demo";
    private static final String PAPER_LOGIN_FAQ_TAG = "paper_trading_login";
    private static final String FAQ_FALLBACK_URL = "https://www.broker.example/portal.proxy/v1/portal/faq/tag/";

    private static volatile boolean s_keyboardWarningShown;

    private final ILoginActProvider m_provider;
    private boolean m_paperMode;
    private Bundle m_lastSavedInstanceState;
    private boolean m_createContinued;
    private Tooltip m_tooltip;

    /**
     * Paper mode starts as the settings say; on the full-access screen it is the one of the user
     * logged in.
     */
    public BaseLoginActLogic(ILoginActProvider provider) {
        m_provider = provider;
        if (provider.isFullAccessLogin()) {
            UserCredentials credentials = Client.instance().credentials();
            m_paperMode = credentials != null && credentials.userType().isPaper();
        } else {
            m_paperMode = Config.INSTANCE.isPaperTrading();
        }
    }

    public ILoginActProvider provider() {
        return m_provider;
    }

    /** True when the login is for paper trading. */
    public boolean paperMode() {
        return m_paperMode;
    }

    // ------------------------------------------------------------------ user name

    /** Characters a user name may hold: ASCII letters and digits, '.', '_', '-' and '@'. */
    static boolean isUserNameChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_' || c == '-' || c == '@';
    }

    /** A user name: not empty, only user-name characters. */
    public boolean isUsernameValid(String username) {
        if (BaseUtils.isNull(username)) {
            return false;
        }
        for (int i = 0; i < username.length(); i++) {
            if (!isUserNameChar(username.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Input filter of the user name field: drops what a user name may not hold. */
    public static class UserNameFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isUserNameChar(c)) {
                    if (kept != null) {
                        kept.append(c);
                    }
                } else if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            }
            // null keeps the input as it is
            return kept;
        }
    }

    /** Input filter that lower-cases what is typed (user names are not case sensitive). */
    public static class AllLowerCase implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isUpperCase(source.charAt(i))) {
                    return source.subSequence(start, end).toString().toLowerCase(Locale.US);
                }
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ login

    /**
     * The demo login is taken when the main login screen has the demo user name and no password:
     * it asks for the e-mail the demo is used with and logs in. Returns false when the paid login
     * is to run instead.
     */
    public boolean startDemoLoginEmailIfReasonable() {
        if (m_provider.isFullAccessLogin()) {
            return false;
        }
        String username = m_provider.editUsername().getText().toString().trim();
        String password = m_provider.editPassword().getText().toString();
        if (DEMO_USER.equalsIgnoreCase(username) && password.isEmpty()) {
            DemoLoginLogic.startDemoLogin(null, m_provider);
            return true;
        }
        return false;
    }

    /**
     * Checks the screen's user name and password and hands the credentials (a paper user in paper
     * mode) to the callback; on a failed check the user is told why and the callback gets null.
     * With stored tokens in the callback they are logged in with and the fields are not read.
     */
    public void validatePaidUserCredentials(UserCredentialsValidationCallback callback) {
        LoadedTokenDataList tokens = callback.tokenDataList();
        if (tokens != null && !tokens.isEmpty()) {
            Client.instance().loginSubscription().doTokenLogin(tokens);
            return;
        }
        EditText usernameEdit = m_provider.editUsername();
        EditText passwordEdit = m_provider.editPassword();
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        int failure = 0;
        EditText failedField = null;
        if (username.isEmpty()) {
            failure = R.string.ENTER_USERNAME;
            failedField = usernameEdit;
        } else if (!isUsernameValid(username)) {
            failure = R.string.INVALID_USERNAME;
            failedField = usernameEdit;
        } else if (password.isEmpty()) {
            failure = R.string.ENTER_PASSWORD;
            failedField = passwordEdit;
        }
        if (failure != 0) {
            m_provider.showToast(failure, Toast.LENGTH_SHORT);
            failedField.requestFocus();
            callback.onUserCredentialsValidated(null);
            return;
        }
        callback.onUserCredentialsValidated(new UserCredentials(username, password, m_paperMode ? UserType.PAPER : UserType.PROD));
    }

    /**
     * Starts the login the launcher asked for in the intent, on a first creation when a login is
     * allowed: the demo login with the stored e-mail, or the paid login with the user name and
     * password passed along. Returns true when one was started.
     */
    public static boolean attemptAutoLogin(Bundle savedInstanceState, boolean allowLogin, Intent intent) {
        if (savedInstanceState != null || !allowLogin || intent == null) {
            return false;
        }
        if (intent.getBooleanExtra(LauncherActLogic.DEMO_AUTO_LOGIN, false)) {
            String email = intent.getStringExtra(LauncherActLogic.DEMO_AUTO_LOGIN_EMAIL);
            if (BaseUtils.isNotNull(email)) {
                S.log("Demo auto login started", true);
                DemoLoginLogic.startDemoLogin(email, null);
                return true;
            }
        }
        if (intent.getBooleanExtra(LauncherActLogic.PAID_AUTO_LOGIN, false)) {
            String username = intent.getStringExtra(PAID_AUTO_LOGIN_USERNAME);
            String password = intent.getStringExtra(PAID_AUTO_LOGIN_PASSWORD);
            if (BaseUtils.isNotNull(username) && BaseUtils.isNotNull(password)) {
                S.log("Paid auto login started", true);
                UserType type = Config.INSTANCE.isPaperTrading() ? UserType.PAPER : UserType.PROD;
                Client.instance().loginSubscription().doPaidLogin(new UserCredentials(username, password, type));
                return true;
            }
        }
        return false;
    }

    /**
     * True when the full-access screen was started for an auto-approval relogin: the session logs
     * in again (read-write) instead of switching the read-only one.
     */
    public boolean autoApprovalRelogin() {
        Intent intent = m_provider.getFragmentActivity().getIntent();
        return intent != null && intent.getBooleanExtra(AUTO_APPROVAL_RELOGIN, false);
    }

    // ------------------------------------------------------------------ live / paper

    /** Switches the login between live and paper trading; paper tints the screen red. */
    public void selectPaperTradingMode(boolean paper) {
        if (m_paperMode == paper) {
            return;
        }
        m_paperMode = paper;
        m_provider.applyBackgroundColorFilter(paper);
        m_provider.showToast(paper ? R.string.PAPER_TRADING_MODE_SELECTED : R.string.LIVE_TRADING_MODE_SELECTED, Toast.LENGTH_SHORT);
    }

    /** The "live login" menu item is offered in paper mode. */
    public Boolean showLiveLoginConfigItem() {
        return m_paperMode;
    }

    /** The "paper login" menu item is offered in live mode. */
    public Boolean showPaperLoginConfigItem() {
        return !m_paperMode;
    }

    /** The paper login FAQ is offered except in white-labeled builds. */
    public Boolean showPaperFaqConfigItem() {
        return !Control.whiteLabeled();
    }

    /** Opens the FAQ topic on paper trading login (server "faq" link, else the stored one). */
    public void openPaperLoginFAQ() {
        String base = Config.INSTANCE.serverLinksUrl("faq");
        if (BaseUtils.isNull(base)) {
            base = LinksUtils.miscUrlOrFallback(MiscUrlStorage.faqBaseUrl(), FAQ_FALLBACK_URL);
        }
        Client.instance().openUrl(base + PAPER_LOGIN_FAQ_TAG);
    }

    /**
     * Tooltip under the user name telling that the user is not one of the chosen mode (a live
     * user on the paper login or the other way round); the runnable runs when the user closes it.
     */
    public Tooltip createProdPaperInvalidLoginTooltip(Runnable onDismissRunnable) {
        final String message = L.getString(m_paperMode ? R.string.NOT_A_PAPER_TRADING_USER : R.string.NOT_A_LIVE_TRADING_USER);
        Tooltip tooltip = new Tooltip(m_provider.getFragmentActivity(), Gravity.TOP) {
            @Override
            public View createView(Context context) {
                float density = context.getResources().getDisplayMetrics().density;
                int padding = Math.round(12 * density);
                TextView text = new TextView(context);
                text.setPadding(padding, padding, padding, padding);
                text.setTextColor(Color.WHITE);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.rgb(0x21, 0x21, 0x21));
                background.setCornerRadius(6 * density);
                text.setBackground(background);
                text.setText(message);
                text.setOnClickListener(v -> dismiss());
                return text;
            }
        };
        tooltip.dismissRunnable(onDismissRunnable);
        return tooltip;
    }

    /** Shows the tooltip under the user name field, in place of one shown before. */
    public void showProdPaperInvalidLoginTooltip(Tooltip tooltip) {
        if (m_tooltip != null && m_tooltip != tooltip) {
            m_tooltip.cancel();
        }
        m_tooltip = tooltip;
        if (tooltip != null) {
            m_provider.showTooltip(tooltip, m_provider.editUsername());
        }
    }

    // ------------------------------------------------------------------ screen life

    /** The screen is shown again: the background tint follows the mode. */
    public void onResumeGuarded() {
        m_provider.applyBackgroundColorFilter(m_paperMode);
    }

    /** The screen is hidden: a tooltip it shows is taken away. */
    public void onStop() {
        if (m_tooltip != null) {
            m_tooltip.cancel();
            m_tooltip = null;
        }
    }

    /** The saved state the screen was created with, kept while dialog 140 interrupts creating it. */
    public void lastSavedInstanceState(Bundle savedInstanceState) {
        m_lastSavedInstanceState = savedInstanceState;
        m_createContinued = false;
    }

    /**
     * Warns once per run when the keyboard in use is not one of the system's: it could read what
     * is typed, the password included.
     */
    public void showThirdPartySoftwareKeyboardWarning() {
        if (s_keyboardWarningShown) {
            return;
        }
        Activity activity = m_provider.getFragmentActivity();
        String inputMethod = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName component = inputMethod != null ? ComponentName.unflattenFromString(inputMethod) : null;
        if (component == null) {
            return;
        }
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(component.getPackageName(), 0);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                s_keyboardWarningShown = true;
                m_provider.showToast(R.string.THIRD_PARTY_KEYBOARD_WARNING, Toast.LENGTH_LONG);
            }
        } catch (PackageManager.NameNotFoundException e) {
            S.warning("BaseLoginActLogic: keyboard package not found: " + component.getPackageName());
        }
    }

    /**
     * The login dialogs: the demo e-mail and the battery optimization request (140), after which
     * creating the screen goes on. Null for other ids.
     */
    public Dialog onCreateDialog(int id, Bundle args) {
        final Activity activity = m_provider.getFragmentActivity();
        if (id == DemoLoginLogic.DEMO_EMAIL_DIALOG) {
            return DemoLoginLogic.onCreateDialog(activity, id, args);
        }
        if (id == BATTERY_OPTIMIZATION_DIALOG) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(L.getString(R.string.IGNORE_BATTERY_OPTIMIZATION_REQUEST))
                    .setPositiveButton(L.getString(R.string.ALLOW), (d, which) -> {
                        try {
                            activity.startActivity(TwsPushConnectionHandler.requestIgnoreBatteryOptimizationIntent(activity));
                        } catch (ActivityNotFoundException e) {
                            S.err("BaseLoginActLogic: no battery optimization settings", e);
                        }
                    })
                    .setNegativeButton(L.getString(R.string.NOT_NOW), null)
                    .create();
            dialog.setOnDismissListener(d -> {
                if (!m_createContinued && !activity.isFinishing() && !activity.isDestroyed()) {
                    m_createContinued = true;
                    m_provider.continueCreate(m_lastSavedInstanceState);
                }
            });
            return dialog;
        }
        return null;
    }
}
