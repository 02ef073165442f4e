/*
 * Base login screen that subclasses complete with a layout, a login-logic object and the
 * paid-login handler. onCreateGuarded sets the window background, fullscreen mode and status bar,
 * inflates the layout, then creates the logic and wires the username and password fields. The
 * logic must exist before initUsername, which asks it to validate the saved name. Lifecycle
 * callbacks forward to the logic, clear the password when the login subscription asks, and cancel
 * the autofill context once when the activity is finishing. The kept background drawable lets
 * applyBackgroundColorFilter tint the screen red.
 */
package atws.activity.login;

import android.app.Dialog;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseActivity;
import atws.activity.config.LoginOptionsActivity;
import atws.app.Client;
import atws.app.LoginSubscription;
import atws.app.R;
import atws.shared.activity.login.BaseLoginActLogic;
import atws.shared.activity.login.ILoginActProvider;
import atws.shared.auth.token.UserCredentialsValidationCallback;
import atws.shared.bulletin.ISkipBulletinDisplay;
import atws.shared.persistent.Config;
import atws.shared.util.AccessibilityUtils;
import atws.shared.util.BaseUIUtil;
import atws.util.UIUtil;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Control;
import control.LoginTelemetryManager;

import utils.S;

/**
 * Base class for the login activities.
 */
public abstract class LoginAbstractActivity<T extends BaseLoginActLogic> extends BaseActivity implements ISkipBulletinDisplay, ILoginActProvider {

    /**
     * Both fields are looked up in onCreateGuarded and exposed through editUsername() and
     * editPassword().
     */
    private EditText m_editUsername;
    private EditText m_editPassword;
    /**
     * Null when windowBackground() returns 0 and after onDestroy; applyBackgroundColorFilter then
     * only logs an error.
     */
    private Drawable m_backgroundDrawable;
    /**
     * Created on the first red tint and reused by later ones.
     */
    private ColorFilter m_backgroundFilter;
    protected T m_logic;      // main logic of the controller
    /**
     * Prevents a second cancellation, since both onStop and onDestroy attempt one.
     */
    private boolean m_isAutofillContextCancelled; // true once the autofill context has been cancelled

    @Override
    public int getThemeId() {
        return R.style.Theme_IBKR_Login;
    }

    @Override
    public boolean supportsTheming() {
        return true;
    }

    public void initStatusBar() {
        int primaryDarkColor = BaseUIUtil.getColorFromTheme(this, R.attr.colorPrimaryDark);
        tintStatusBar(primaryDarkColor, false);
    }

    @Override
    public boolean supportsAutofill() {
        return true;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // A background id of 0 skips setting the background and leaves m_backgroundDrawable null.
        int bgId = windowBackground();
        if (bgId != 0) {
            m_backgroundDrawable = setWindowBackground(bgId);
        }
        setFullscreen();
        initStatusBar();
        setContentView(contentLayoutId());

        // now all views are created and we can init the objects
        m_logic = provideLoginLogic();

        m_editUsername = findViewById(R.id.edit_username);
        // The input filters run on every edit, including the text that initUsername sets just
        // below.
        m_editUsername.setFilters(new InputFilter[]{new BaseLoginActLogic.UserNameFilter(), new BaseLoginActLogic.AllLowerCase()});

        m_editPassword = findViewById(R.id.edit_password);
        // Pressing the keyboard action key on the password field calls startLogin.
        BaseUIUtil.setEditorAction(this, m_editPassword, () -> startLogin());

        // Must follow provideLoginLogic, because initUsername calls m_logic.isUsernameValid.
        initUsername();

        View view;
        if (AllowedFeatures.impactBuild() && !AllowedFeatures.allowHsbcLogin()) {
            view = contentView().findViewById(R.id.login_label);
        } else {
            View companyLogoPane = UIUtil.initCompanyLogoPanel((ViewStub)contentView().findViewById(R.id.companyLogoStub));
            TextView companyNameView = companyLogoPane.findViewById(R.id.companyName);
            // Uses the company-name view when the logo panel has one, otherwise the large logo;
            // the chosen view is the target of the listener below.
            view = (companyNameView != null) ? companyNameView : companyLogoPane.findViewById(R.id.largeLogo);
            if (companyNameView != null) {
                String appName = Control.whiteLabeled() ? Control.getWhitelabeledAppName() : "IBKR Mobile";
                companyNameView.setText(appName);
            }
        }
        // Whichever view was chosen in either branch receives the backdoor click listener from
        // LoginOptionsActivity.
        LoginOptionsActivity.addBackdoorClickListener(view);

        // Hands the version text, plus a beta suffix when one applies, to the subclass to display.
        setVersion("8.4.794" + BaseUIUtil.betaSuffixIfNeeded());

        // Log telemetry event if screen reader is ON on login page
        LoginTelemetryManager.getInstance().isScreenReaderOn(AccessibilityUtils.isScreenReaderOn(this));
    }

    public abstract int contentLayoutId();

    protected void onCreateGuardedInt(Bundle savedInstanceState) {
    }

    // start the demo login if reasonable, otherwise the paid mode login
    @Override
    public void startLogin() {
        S.log("Login clicked.", true);
        LoginTelemetryManager.getInstance().onLoginTap();
        // If the demo-email path does not start, paid login runs with a null token list. Focus
        // then moves to the username field unless one of the two fields already has it.
        if (!m_logic.startDemoLoginEmailIfReasonable()) {
            S.log("Paid login started", true);
            onPaidLoginClick(null);
            if (!m_editUsername.hasFocus() && !m_editPassword.hasFocus()) {
                m_editUsername.requestFocus();
            }
        }
    }

    @Override
    public void showToast(int messageId, int length) {
        Toast.makeText(this, messageId, length).show();
    }

    public void initUsername() {
        Config config = Config.INSTANCE;
        String un = config.username();
        // Saving turned off, a null saved name or a name the logic rejects each leave the field
        // empty; only a saved, valid name is shown.
        if (!config.saveUsername() || !BaseUtils.isNotNull(un)) {
            un = "";
        } else {
            if (!m_logic.isUsernameValid(un)) {
                un = "";
            }
        }
        m_editUsername.setText(un);
    }

    public void validatePaidUserCredentials(UserCredentialsValidationCallback uccb) {
        m_logic.validatePaidUserCredentials(uccb);
    }

    /**
     * @return login screen background
     */
    public int windowBackground() {
        return R.drawable.login_welcome_screen;
    }

    @Override
    public abstract boolean isFullAccessLogin();

    @Override
    public abstract void onPaidLoginClick(LoadedTokenDataList lidtWithOptionalPassword);

    /**
     * Get the login logic associated with the login UI.
     */
    public abstract T provideLoginLogic();

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        LoginSubscription ls = Client.instance().loginSubscription();
        ls.showDelayedMessageIfExists();

        // clear the password when the login subscription requests it
        if (ls.clearPassword()) {
            m_editPassword.setText("");
            initUsername();
            // Resetting the flag makes the clear happen once per request instead of on every
            // resume.
            ls.clearPassword(false);
        }
        // Checked because m_logic is assigned only during onCreateGuarded.
        if (m_logic != null) {
            m_logic.onResumeGuarded();
        }
    }

    @Override
    public void onStop() {
        // Runs before super.onStop and only when the activity is finishing; the flag then keeps
        // onDestroy from repeating it.
        cancelAutofillContextIfNeeded();
        super.onStop();
        if (m_logic != null) {
            m_logic.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the drawable makes any later applyBackgroundColorFilter call log an error
        // instead of tinting.
        m_backgroundDrawable = null;
        m_backgroundFilter = null;
        cancelAutofillContextIfNeeded();
        super.onDestroy();
    }

    private void cancelAutofillContextIfNeeded() {
        if (!m_isAutofillContextCancelled && isFinishing()) {
            m_isAutofillContextCancelled = true;
            BaseUIUtil.cancelAutofillContext(getActivity());
        }
    }

    /**
     * Lets the login logic create the dialog first.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        if (m_logic != null) {
            Dialog loginDialog = m_logic.onCreateDialog(id, bundle);
            // A null from the logic falls back to the base activity's dialog handling.
            if (loginDialog != null) {
                return loginDialog;
            }
        }
        return super.onCreateDialog(id, bundle);
    }

    /**
     * Apply red filter to outermost background.
     */
    @Override
    public void applyBackgroundColorFilter(boolean add) {
        if (m_backgroundDrawable != null) {
            if (add) {
                // Skipped when a filter is already set, so repeated add calls do nothing; removal
                // likewise only clears an existing filter.
                if (m_backgroundDrawable.getColorFilter() == null) {
                    if (m_backgroundFilter == null) { // just reuse one object
                        // SRC_OVER draws the semi-transparent red over the background image.
                        m_backgroundFilter = new PorterDuffColorFilter(getResources().getColor(R.color.rta_login_screen_red_semi_transparent), PorterDuff.Mode.SRC_OVER);
                    }
                    m_backgroundDrawable.setColorFilter(m_backgroundFilter);
                }
            } else { // remove
                if (m_backgroundDrawable.getColorFilter() != null) {
                    m_backgroundDrawable.clearColorFilter();
                }
            }
        } else {
            S.err("applyBackgroundColorFilter(...) is called on Login screen, but Activity has been already stopped. It is strange.");
        }
    }

    protected abstract void setVersion(CharSequence version);

    /**
     * The login screen returns false here and in the ad and CES hooks below, so none of them is
     * offered before login.
     */
    @Override
    public boolean allowShowNavMenu() {
        return false;
    }


    public EditText editUsername() {
        return m_editUsername;
    }

    public EditText editPassword() {
        return m_editPassword;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    public boolean allowSmsToIbKeyAds() {
        return false;
    }

    @Override
    public boolean canShowNavigationCes() {
        return false;
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
    }


}
