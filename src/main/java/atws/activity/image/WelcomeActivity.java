/*
 * Hosts the welcome screen for users who are not logged in, with a WelcomeHostFragment whose
 * button flags travel in the start intent. createStartIntent computes the flags bundle and a
 * destroy-on-back choice. onCreateGuarded reads that choice, styles the window, and clears
 * root-activity and auto-logout state, while createHostFragment passes the bundle on to the
 * fragment. Dialog requests go first to the host fragment, then to a sign-up bottom sheet, and
 * then to the base class. The overflow menu offers problem reporting, an optional contact item and
 * a language dialog, and back either destroys the app or sets the welcome flag in Config.
 */
package atws.activity.image;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import atws.activity.base.ActivityStackCollapser;
import atws.activity.ibkey.IbKeyActivity;
import atws.activity.ibkey.challenge.IbKeyHelpActivity;
import atws.activity.promotion.PromotionBottomSheetDialogFragment;
import atws.app.R;
import atws.app.TwsApp;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.activity.login.LanguageManager;
import atws.shared.app.AppStartupParamsMgr;
import atws.shared.app.AutoLogoutMgr;
import atws.shared.i18n.L;
import atws.shared.log.Uploader;
import atws.shared.persistent.Config;
import atws.shared.util.BaseUIUtil;
import atws.shared.welcome.signup.TwsSignupBottomSheetDialogFragment;
import atws.util.RootActivityDescription;

import control.AllowedFeatures;
import control.Control;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends IbKeyActivity<WelcomeHostFragment> {
    /**
     * Kept only so that onDestroyGuarded can dismiss the language dialog; it is replaced each time
     * the Language menu item runs.
     */
    private LanguageManager.SelectLanguageDialog m_langDialog;

    private static final String DESTROY_ON_BACK = "atws.activity.image.DestroyOnBack";
    private static final String ARGUMENTS = "atws.activity.image.Arguments";
    /**
     * Copied from the DESTROY_ON_BACK extra in onCreateGuarded, defaulting to false when the extra
     * is absent; it decides what onBackPressed does after the base handling.
     */
    private boolean m_destroyOnBack;

    /**
     * The button flags are computed here, when the intent is built, through
     * WelcomeHostFragment.createBundle, and travel under ARGUMENTS until createHostFragment hands
     * them to the fragment.
     */
    public static Intent createStartIntent(Context ctx, boolean destroyOnBack) {
        Intent intent = new Intent(ctx, WelcomeActivity.class);
        intent.putExtra(ARGUMENTS, WelcomeHostFragment.createBundle());
        intent.putExtra(DESTROY_ON_BACK, destroyOnBack);
        return intent;
    }

    /** Starts the welcome screen. */
    public static void startWelcomeActivity(Context ctx, boolean destroyOnBack) {
        ctx.startActivity(createStartIntent(ctx, destroyOnBack));
    }

    /** returns true if "Welcome" screen can be used. */
    public static boolean shouldShowWelcome() {
        return WelcomeController.shouldShowWelcome();
    }

    /**
     * Empty override, so the base implementation of this method is not run for this screen.
     */
    @Override
    public void lockPortraitIfPhone() {
        // do nothing
    }

    @Override
    public void setTheme(int resId) {
        super.setTheme(resId);
    }

    @Override
    public int getThemeId() {
        return R.style.Theme_IBKR_Login;
    }

    @Override
    public WelcomeHostFragment createHostFragment() {
        WelcomeHostFragment welcomeHostFragment = new WelcomeHostFragment();
        // Uses the bundle stored by createStartIntent; an intent without the ARGUMENTS extra gives
        // the fragment null arguments.
        welcomeHostFragment.setArguments(getIntent().getBundleExtra(ARGUMENTS));
        return welcomeHostFragment;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreateGuarded, so the field is already set when the base-class setup
        // runs.
        m_destroyOnBack = intent.getBooleanExtra(DESTROY_ON_BACK, false);

        setFullscreen();
        setWindowBackground(R.drawable.login_welcome_screen);

        tintStatusBar(BaseUIUtil.getColorFromTheme(this, R.attr.colorPrimaryDark), false);

        super.onCreateGuarded(savedInstanceState);

        // Cleared after the base setup, so each arrival at the welcome screen drops the recorded
        // root activity and the auto-logout state.
        RootActivityDescription.clearRootActivity();
        AutoLogoutMgr.clearState();
    }

    /**
     * With no callback registered, back presses are handled by the onBackPressed override below.
     */
    @Override
    public void setupBackPressed() {
        // don't setup super's OnBackPressedCallback
    }

    @Override
    public void onBackPressed() {
        // Base handling runs first; then destroyOnBack set to true calls destroyApp(true),
        // otherwise Config.INSTANCE.welcomeSecreen(true) is recorded, which onTradeClicked in
        // WelcomeController also does.
        super.onBackPressed();
        if (m_destroyOnBack) {
            service().destroyApp(true);
        } else {
            Config.INSTANCE.welcomeSecreen(true);
        }
    }

    @Override
    public void onDestroyGuarded() {
        super.onDestroyGuarded();
        if (m_langDialog != null) {
            m_langDialog.dismiss();
            m_langDialog = null;
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // Lookup order is the host fragment (DemoLoginLogic dialogs), then, for id 213 only, a
        // sign-up bottom sheet found by its tag, then the base class; a null result at any step
        // falls through to the next.
        Dialog dlg = getHostFragment().onCreateDialog(id, args, this);
        if (dlg != null) {
            return dlg;
        } else if (id == 213) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Null when no fragment with this tag is currently added, in which case id 213 also
            // falls through to super.
            Fragment fragment = fragmentManager.findFragmentByTag("TwsSignupBottomSheetDialogFragment");
            if (fragment != null) {
                Dialog signupMenuDialog = ((TwsSignupBottomSheetDialogFragment) fragment).onCreateDialog(id);
                if (signupMenuDialog != null) {
                    return signupMenuDialog;
                }
            }
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public boolean supportsBottomSheetConfigMenu() {
        return false;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Base preparation runs before the host fragment's, which passes the dialog on to
        // DemoLoginLogic.onPrepareDialog.
        super.onPrepareDialog(id, dialog, args);
        getHostFragment().onPrepareDialog(id, dialog, args);
    }

    @Override
    public boolean bindToLoginSubscription() {
        return true;
    }

    @Override
    public boolean allowedToShow() {
        // The collapser is told first and is notified even when this returns false; the screen
        // shows only after a correct start-up and while the collapse-all simulation flag is off.
        ActivityStackCollapser.instance().collapsingToActivity(this);
        return TwsApp.correctStartUp() && !BaseUIUtil.s_simulateCollapseAll;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void processNotLoggedInStartupMode(AppStartupParamsMgr.StartupMode m) {
        // The callback is null for every mode except PROMOTION_NOTIFICATION, where it shows the
        // promotion bottom sheet.
        m.proceedInMode(this, callbackForNonLoginStartupMode());
    }

    /**
     * Add here proper mode handling for not-logged in users.
     */
    private Runnable callbackForNonLoginStartupMode() {
        if (AppStartupParamsMgr.currentMode() == AppStartupParamsMgr.StartupMode.PROMOTION_NOTIFICATION) {
            return () -> PromotionBottomSheetDialogFragment.show(getSupportFragmentManager());
        } else {
            return null;
        }
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> list = new ArrayList<>();

        Runnable uploadLogRunnable = () -> Uploader.uploadLog(this, false, Uploader.LogType.USER);
        PageConfigContext uploadLog = new PageConfigContext(L.getString(R.string.REPORT_PROBLEM), PageConfigContext.PageConfigType.ACTION, uploadLogRunnable,
                null, "UploadDiagnostics");
        list.add(uploadLog);

        // Contact us is offered only in builds that are not white-labeled, and in a CN build only
        // while logged out; for example, a logged-in CN build lists only Report problem and
        // Language.
        if (!Control.whiteLabeled() && (!AllowedFeatures.cnBuild() || !Control.instance().isLoggedIn())) {
            Runnable contactus = () -> {
                // The host fragment and its controller are looked up when the item is tapped, not
                // when the list is built; if either is null the tap does nothing.
                WelcomeHostFragment welcomeFragment = getHostFragment();
                WelcomeController controller = null;
                if (welcomeFragment != null) {
                    controller = (WelcomeController) welcomeFragment.controller();
                }
                if (controller != null) {
                    controller.onContactUsClicked();
                }
            };
            PageConfigContext contactUs = new PageConfigContext(L.getString(R.string.CONTACT_US), PageConfigContext.PageConfigType.ACTION, contactus, null, null);
            list.add(contactUs);
        }
        // Language is always the last item; its dialog is kept in m_langDialog so that it can be
        // dismissed on destroy.
        list.add(new PageConfigContext(L.getString(R.string.LANGUAGE), PageConfigContext.PageConfigType.ACTION, this::showLanguageSelection, null, "Language"));
        return list;
    }

    private void startIbKeyHelpActivity() {
        Intent intent = new Intent(this, IbKeyHelpActivity.class);
        startActivity(intent);
    }

    private void showLanguageSelection() {
        m_langDialog = LanguageManager.showLanguageDialog(this);
    }
}
