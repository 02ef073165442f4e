package atws.impact.welcome.signup;

import android.app.Activity;

import atws.activity.signup.TwsSignUpActivity;
import atws.shared.util.LinksUtils;

/**
 * Sign-up screen of the impact build: the impact account application page. Leaving it returns to
 * the screen below (the impact welcome screen).
 */
public class SignUpActivity extends TwsSignUpActivity {

    public static void startSignUp(Activity activity) {
        activity.startActivity(createStartIntent(activity, SignUpActivity.class, LinksUtils.getImpactSignUpVirtualWebPage()));
    }
}
