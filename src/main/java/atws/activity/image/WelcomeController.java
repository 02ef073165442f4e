/*
 * Drives the welcome screen: static helpers compute the button bit mask from build and white-label
 * settings, and each instance reacts to the WelcomeFragment's button callbacks. The host fragment
 * creates the controller with its arguments, and initFragment registers it as the fragment's
 * listener. Clicks then start login, sign-up or demo login, open contact or why-IB pages, or,
 * through the logo counter, open the login options screen. As DemoLoginLogic's UI provider it
 * turns dialog and toast requests into activity showDialog and Toast calls, and onActivityResult
 * sends a cancelled sign-up on to the login screen.
 */
package atws.activity.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import atws.activity.config.LoginOptionsActivity;
import atws.activity.ibkey.IbKeyFragmentController;
import atws.activity.ibkey.IbKeyHostFragment;
import atws.activity.ibkey.IbKeySingleFragmentController;
import atws.activity.signup.TwsSignUpActivity;
import atws.app.R;
import atws.shared.activity.login.DemoLoginLogic;
import atws.shared.activity.login.LoginActLogic;
import atws.shared.app.Analytics;
import atws.shared.app.BaseClient;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.persistent.MiscUrlStorage;
import atws.shared.ui.component.BrowserNavigationHelper;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.LinksUtils;
import atws.shared.welcome.signup.OnWelcomeFragmentListener;

import build.BuildId;

import com.connection.util.BaseUtils;
import com.ib.ibkey.model.WelcomeModel;
import com.ib.utils.IProcessor;

import control.AllowedFeatures;
import control.Control;

import utils.TimedCounter;

public class WelcomeController extends IbKeySingleFragmentController implements OnWelcomeFragmentListener, DemoLoginLogic.UIProvider {

    @Override
    public void initFragment(Fragment fragment, Bundle savedInstanceState) {
        initFragment((WelcomeFragment) fragment, savedInstanceState);
    }

    @Override
    public void bindToModel() {
    }

    @Override
    public void unbindFromModel() {
    }

    /**
     * Created on the first logo click and reused after that, so clicks accumulate in one counter
     * for the controller's lifetime.
     */
    public TimedCounter m_fifthClickCounter;

    @Override
    public String transactionIdPrefix() {
        return WelcomeModel.TYPE;
    }

    @Override
    public WelcomeModel getValidModel() {
        // Fetches the model from the main model using this controller's transaction id, whose
        // prefix is WelcomeModel.TYPE.
        return getMainModel().getWelcomeModel(transactionId());
    }

    public static boolean shouldShowWelcome() {
        int flags = createButtonFlags();
        // Clears the TRADE bit and tests whether any other bit remains; for example, 0x3F & ~0x04
        // = 0x3B, which is non-zero, so the screen is shown.
        return (flags & ~WelcomeFragment.TRADE) != 0; // if present something else that 'Trade'
    }

    public static Bundle createBundle() {
        return WelcomeFragment.createBundle(createButtonFlags());
    }

    public static String customWelcomeContactUsURL() {
        // Read from a string resource; an empty value means there is no custom contact page, which
        // both createButtonFlags and onContactUsClicked check.
        return L.getString(R.string.welcome_contact_us_url);
    }

    /**
     * IB_KEY is always set, so bundles built from these flags turn on the logo click and the IB
     * Key entry point. Example: a non-CN, non-white-labeled build with sign-up and contact
     * allowed gets 0x01|0x02|0x04|0x08|0x10|0x20 = 0x3F.
     */
    public static int createButtonFlags() {
        boolean isCN = AllowedFeatures.cnBuild();
        boolean isWL = Control.whiteLabeled();

        int flags = WelcomeFragment.IB_KEY | (LoginActLogic.allowSignUp(isCN, isWL) ? WelcomeFragment.SIGN_UP : 0);

        // 'Trade' button is always shown
        flags |= WelcomeFragment.TRADE;

        if (LoginActLogic.allowContactUs(isCN, isWL)) {
            flags |= WelcomeFragment.CONTACT_US;
        }
        // A non-empty custom URL turns Contact us on even when allowContactUs refused it; setting
        // the same bit twice does nothing extra.
        if (BaseUtils.isNotEmpty(customWelcomeContactUsURL())) {
            flags |= WelcomeFragment.CONTACT_US;
        }
        // Demo is added in every build that is not white-labeled, and in white-labeled builds only
        // when MiscUrlStorage allows it.
        if (!isWL || MiscUrlStorage.isWhiteLabeledDemoAllowed()) {
            flags |= WelcomeFragment.TRY_DEMO;
        }
        // Why-IB needs a non-CN build and, when white-labeled, a non-null BuildId.WHY_URL, which
        // is the URL onWhyClicked opens in that case.
        if (!isCN && (!isWL || BaseUtils.isNotNull(BuildId.WHY_URL))) {
            flags |= WelcomeFragment.WHY_IB;
        }
        return flags;
    }

    public WelcomeController(Bundle activityBundle, IbKeyHostFragment hostFragment, int subId, Bundle arguments) {
        super(activityBundle, hostFragment, subId, arguments);

        // A null bundle means a fresh start rather than a restore, so only then is the model
        // re-initialised if needed; the processor accepts any model by returning true.
        if (activityBundle == null) {
            WelcomeModel model = (WelcomeModel) reInitModelIfNeeded(
                    (WelcomeModel) getModel(),
                    new IProcessor<WelcomeModel, Boolean>() {
                        @Override
                        public Boolean process(WelcomeModel welcomeModel) {
                            return true;
                        }
                    });

            setModel(model);
        }
    }

    @Override
    public WelcomeFragment createFragment() {
        return new WelcomeFragment();
    }

    public void initFragment(WelcomeFragment fragment, Bundle bundle) {
        fragment.setOnWelcomeFragmentListener(this);
    }

    @Override
    public boolean showDialog(int id, Bundle args) {
        // Goes through the hosting activity, whose onCreateDialog asks the host fragment, and
        // through it DemoLoginLogic, to build the dialog.
        return getHostFragment().requireActivity().showDialog(id, args);
    }

    @Override
    public void showToast(int msgId, int duration) {
        Toast.makeText(getHostFragment().requireContext(), msgId, duration).show();
    }

    @Override
    public IbKeyFragmentController.BackPressedResult onBackPressed() {
        // The fragment is null-checked; it drops its IB Key entry point controller before the base
        // back handling runs.
        WelcomeFragment welcomeFragment = (WelcomeFragment) getFragment();
        if (welcomeFragment != null) {
            welcomeFragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-up started by the instance openSignUp carries REQUEST_SIGNUP; cancelling
        // it sends the user on to the login screen.
        if (requestCode == ActivityRequestCodes.REQUEST_SIGNUP && resultCode == Activity.RESULT_CANCELED) {
            BaseStartupActivity.startLoginActivity(getHostFragment().requireActivity(), true);
        }
    }

    @Override
    public void onCompanyLogoClicked() {
        if (m_fifthClickCounter == null) {
            // Constructed with 5 and 2000L; its action opens LoginOptionsActivity from the host
            // fragment.
            m_fifthClickCounter = new TimedCounter(5, () -> getHostFragment().startActivity(new Intent(getHostFragment().requireContext(), LoginOptionsActivity.class)), 2000L);
        }
        m_fifthClickCounter.increment();
    }

    @Override
    public void onTradeClicked() {
        LOG.debug("Welcome screen: Trade pressed");
        // The welcome flag is stored before the login screen starts, matching the back-press path
        // in WelcomeActivity when the app is not destroyed.
        Config.INSTANCE.welcomeSecreen(true);
        BaseStartupActivity.startLoginActivity(getHostFragment().requireActivity(), true);
    }

    @Override
    public void onSignUpClicked(LinksUtils.TwsSignupType signupType) {
        openSignUp(signupType);
    }

    /**
     * Static variant for callers that have only an Activity; it starts sign-up without a result,
     * so a cancel never reaches onActivityResult.
     */
    public static void openSignUp(Activity activity, LinksUtils.TwsSignupType signupType) {
        if (Control.whiteLabeled()) {
            BaseClient.instance().openUrl(BuildId.SIGNUP_URL);
        } else {
            TwsSignUpActivity.startSignUp(activity, signupType);
        }
        Analytics.logEvent(Analytics.Event.SIGN_UP, Control.whiteLabeled() ? "WL" : "IB");
    }

    public final void openSignUp(LinksUtils.TwsSignupType signupType) {
        if (Control.whiteLabeled()) {
            BaseClient.instance().openUrl(BuildId.SIGNUP_URL);
        } else {
            // Started for a result with REQUEST_SIGNUP so that onActivityResult can catch a
            // cancellation; white-labeled builds open BuildId.SIGNUP_URL instead and get no
            // result.
            TwsSignUpActivity.startSignUpForResult(getHostFragment(), signupType, ActivityRequestCodes.REQUEST_SIGNUP);
        }
        // The analytics label is "WL" or "IB" depending on white-labeling, and it is logged
        // whichever path was taken.
        Analytics.logEvent(Analytics.Event.SIGN_UP, Control.whiteLabeled() ? "WL" : "IB");
    }

    @Override
    public void onContactUsClicked() {
        String url = customWelcomeContactUsURL();
        // Falls back to the built-in ibkey help page when the custom URL resource is empty.
        if (!BaseUtils.isNotEmpty(url)) {
            url = "ibkey://auto_help.html";
        }
        BrowserNavigationHelper.openURL(getHostFragment().requireContext(), url);
    }

    /**
     * Instructs the UI manager to show the demo account login
     */
    @Override
    public void onTryDemoClicked() {
        LOG.debug("Welcome screen: \"Try Demo\" pressed");
        // This controller is passed as the UI provider, so demo-login dialogs and toasts come back
        // through showDialog and showToast.
        DemoLoginLogic.startDemoLogin(null, this);
    }

    @Override
    public void onWhyClicked() {
        if (Control.whiteLabeled()) {
            BaseClient.instance().openUrl(BuildId.WHY_URL);
        } else {
            LinksUtils.openWhyIBUrl();
        }
    }

}
