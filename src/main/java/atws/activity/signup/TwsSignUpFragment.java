/*
 * Configures the sign-up web page as a plain REST API web app without feedback, and gives it a
 * TwsSignUpSubscription built from the key and the page's web app data.
 */
package atws.activity.signup;

import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.WebAppType;

/**
 * The sign-up web page: a plain REST web app, loaded without single sign-on.
 */
public class TwsSignUpFragment extends RestWebAppFragment<TwsSignUpSubscription> {

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi;
    }

    @Override
    public TwsSignUpSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        // Each call builds a new subscription that carries the given key and web app data.
        return new TwsSignUpSubscription(key, webAppInitData);
    }

    @Override
    public boolean allowFeedback() {
        return false;
    }

    @Override
    public String loggerName() {
        return "TwsSignUpFragment";
    }
}
