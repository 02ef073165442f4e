/*
 * Hosts the landing screen and closes itself when the login subscription's auth processor reports
 * the user as already authenticated, checking at creation and on every resume. When
 * AllowedFeatures.impactBuild() is false it picks a transparent-title theme matching dark or light
 * mode. Each resume that does not finish tells the login subscription that the landing screen is
 * being entered, and onAuthenticationOk finishes the activity.
 */
package atws.activity.ibkey.landing;

import android.os.Bundle;

import atws.activity.ibkey.IbKeyActivity;
import atws.activity.login.ITwoFactorActivity;
import atws.app.Client;
import atws.app.R;
import atws.shared.auth.AuthLogic;
import atws.shared.util.TwsThemeUtils;

import control.AllowedFeatures;

/**
 * IB Key landing Activity.
 * Finishes itself when the user is already authenticated.
 */
public class IbKeyLandingActivity
        extends IbKeyActivity<IbKeyLandingHostFragment>
        implements ITwoFactorActivity {

    @Override public int getThemeId() {
        if (!AllowedFeatures.impactBuild()) {
            return TwsThemeUtils.isDarkTheme(this) ? R.style.TwsDarkTheme_TransparentWindowTitle :
                    R.style.TwsLightTheme_TransparentWindowTitle;
        }
        return super.getThemeId();
    }

    @Override public void onCreateGuarded(Bundle savedInstanceState) {
        // Returning before super.onCreateGuarded means none of the base creation runs for an
        // activity that is already finishing.
        if (finishIfAlreadyAuthenticated()) {
            return;
        }
        super.onCreateGuarded(savedInstanceState);
    }

    @Override public IbKeyLandingHostFragment createHostFragment() {
        return new IbKeyLandingHostFragment();
    }

    @Override public void onResumeGuarded() {
        if (finishIfAlreadyAuthenticated()) {
            return;
        }

        Client.instance().loginSubscription().onEnteringLandingScreen();

        super.onResumeGuarded();
    }

    @Override public boolean bindToLoginSubscription() {
        return true;
    }

    /**
     * Checks if we are already authenticated and if so - finishes current activity.
     */
    private boolean finishIfAlreadyAuthenticated() {
        return AuthLogic.finishIfAlreadyAuthenticated(Client.instance().loginSubscription().authProcessor(), this);
    }

    @Override public void onAuthenticationOk() {
        finish();
    }

    @Override public boolean fromLoginActivity() {
        return true;
    }

    @Override public int customTitleLayoutId() {
        return R.layout.window_title_notitle_nofyi_back;
    }
}
