package atws.shared.welcome.signup;

import atws.shared.util.LinksUtils;

/**
 * Receives the clicks of the welcome screen (company logo and its bottom buttons) and of the
 * sign-up sheet opened from it.
 */
public interface OnWelcomeFragmentListener {
    void onCompanyLogoClicked();

    void onTradeClicked();

    void onSignUpClicked(LinksUtils.TwsSignupType signupType);

    void onContactUsClicked();

    void onTryDemoClicked();

    void onWhyClicked();
}
