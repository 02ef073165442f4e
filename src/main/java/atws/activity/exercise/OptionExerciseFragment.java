/*
 * Web-driven fragment that loads an IServer web app for option exercise, built from init data
 * carried in its arguments. createSubscription reads that data and fails at once when it is
 * absent, then delegates to createSubsctionInstance, which subclasses can override to supply
 * another subscription. A back press uses native back, a nav menu click closes the screen, and the
 * impact trade launchpad is turned off. Once the view is created, a privacy-mode snackbar is shown
 * when needed.
 */
package atws.activity.exercise;

import android.os.Bundle;
import android.view.View;

import atws.activity.base.BackPressAction;
import atws.activity.webdrv.WebDrivenFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import org.json.JSONException;

import utils.TwsPrivacyModeSnackbar;

import webdrv.WebAppType;

public class OptionExerciseFragment extends WebDrivenFragment<OptionExerciseSubscription> {

    @Override
    public WebAppType webappType() {
        return WebAppType.IServer;
    }

    @Override
    public BackPressAction backPressActionForLoadedWebApp() {
        return BackPressAction.NATIVE_BACK;
    }

    @Override
    public boolean closeOnNavMenuClick() {
        return true;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    @Override
    public OptionExerciseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... data) {
        RestWebAppDataHolder webAppData = WebHtmlUtil.webAppInitDataFromBundle(getArguments());
        if (webAppData == null) {
            // Fails fast if the arguments carry no webapp init data, because the subscription
            // cannot be built without it.
            throw new IllegalArgumentException("Webapp init data missed");
        }

        // The subscription is built with a key from createSubscriptionKey rather than the key
        // argument.
        return createSubsctionInstance(createSubscriptionKey(), webAppData);
    }

    public OptionExerciseSubscription createSubsctionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppData) {
        return new OptionExerciseSubscription(key, webAppData);
    }

    @Override
    public String loggerName() {
        return "OptionExerciseFragment";
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // Runs after super so the content view already exists for the snackbar to attach to.
        new TwsPrivacyModeSnackbar().showIfNeeded(this, contentView());
    }
}
