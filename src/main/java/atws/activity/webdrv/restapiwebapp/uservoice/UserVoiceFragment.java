/*
 * Fragment for the user voice web app, loaded with SSO. It hides global search, feedback and
 * toolbar notifications, shows config items only while extended logging is on, and lets its
 * subscription decide whether the nav button closes the screen.
 */
package atws.activity.webdrv.restapiwebapp.uservoice;

import android.annotation.SuppressLint;

import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.persistent.Config;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.WebAppType;

public class UserVoiceFragment extends RestWebAppFragment<UserVoiceSubscription> {

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public boolean closeOnNavMenuClick() {
        // The base decision wins. Otherwise the screen closes only when the page last set the left
        // header icon to CLOSE.
        if (super.closeOnNavMenuClick()) {
            return true;
        }
        UserVoiceSubscription subscription = getSubscription();
        return subscription != null && subscription.closeOnNavMenuClick();
    }

    @Override
    public boolean configItemsPresent() {
        return Config.INSTANCE.extendedLog();
    }

    @Override
    public UserVoiceSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder initData) {
        // Fails fast rather than building a subscription without init data.
        if (initData == null) {
            throw new IllegalArgumentException("initData is null");
        }
        return new UserVoiceSubscription(key, initData);
    }

    @Override
    public boolean allowGlobalSearch() {
        return false;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean allowFeedback() {
        return false;
    }

    @Override
    public boolean allowNotificationsOnToolbar() {
        return false;
    }
}
