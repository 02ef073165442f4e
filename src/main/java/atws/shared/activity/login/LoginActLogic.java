package atws.shared.activity.login;

import build.BuildId;

import com.connection.util.BaseUtils;

/**
 * Rules of the login/welcome screens on which entry points a build offers.
 */
public class LoginActLogic {

    /**
     * Sign-up is never offered in CN builds; white-labeled builds offer it only when they have
     * their own sign-up URL.
     */
    public static boolean allowSignUp(boolean isCN, boolean isWL) {
        return !isCN && (!isWL || BaseUtils.isNotNull(BuildId.SIGNUP_URL));
    }

    /** Contact Us is never offered in white-labeled builds. */
    public static boolean allowContactUs(boolean isCN, boolean isWL) {
        return !isWL;
    }
}
