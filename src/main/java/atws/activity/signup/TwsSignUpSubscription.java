package atws.activity.signup;

import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

/**
 * Subscription of the sign-up page. The user has no session yet, so it runs while logged out.
 */
public class TwsSignUpSubscription extends RestWebAppSubscription {

    public TwsSignUpSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        super(key, webAppInitData);
    }

    @Override
    public boolean subscribeWhenNotLoggedin() {
        return true;
    }

    @Override
    public String loggerName() {
        return "TwsSignUpSubscription";
    }
}
