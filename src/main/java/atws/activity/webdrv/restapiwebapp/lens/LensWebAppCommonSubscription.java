package atws.activity.webdrv.restapiwebapp.lens;

import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

/**
 * Subscription shared by the lens web apps (and the contract-details web sections built like
 * them); the subclasses choose the URL logic.
 */
public class LensWebAppCommonSubscription extends RestWebAppSubscription {
    public LensWebAppCommonSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        super(key, webAppInitData);
    }
}
