/*
 * Settings subscription for the Fin lens web app; unlike the impact settings subscription, it
 * hands the data holder to its base class unchanged.
 */
package atws.activity.webdrv.restapiwebapp.lens.fin;

import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.restapiwebapp.lens.settings.BaseLensSettingsWebAppSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

public class FinLensSettingsSubscription extends BaseLensSettingsWebAppSubscription {

    public FinLensSettingsSubscription(BaseSubscription.SubscriptionKey subsKey, RestWebAppDataHolder webAppDataHolder) {
        super(subsKey, webAppDataHolder);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        // Each call builds a new Fin lens URL logic over the holder returned by
        // getOrCreateWebAppInitData.
        return new FinLensWebAppUrlLogic(this, getOrCreateWebAppInitData());
    }
}
