/*
 * Settings subscription for the impact lens web app. Before the holder reaches the base class,
 * relUrl rewrites it to the impact lens settings-relative URL, and the subscription supplies the
 * impact lens URL logic.
 */
package atws.activity.webdrv.restapiwebapp.lens.impact;

import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.restapiwebapp.lens.settings.BaseLensSettingsWebAppSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.Lens;
import atws.shared.web.RestWebAppDataHolder;

public class ImpLensSettingsWebAppSubscription extends BaseLensSettingsWebAppSubscription {
    public ImpLensSettingsWebAppSubscription(BaseSubscription.SubscriptionKey subsKey, RestWebAppDataHolder webAppDataHolder) {
        // A null holder is passed on as null rather than dereferenced.
        super(subsKey, webAppDataHolder != null ? webAppDataHolder.relUrl(Lens.IMPACT.settingsRelativeURL()) : null);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new ImpLensWebAppUrlLogic(this, getOrCreateWebAppInitData());
    }
}
