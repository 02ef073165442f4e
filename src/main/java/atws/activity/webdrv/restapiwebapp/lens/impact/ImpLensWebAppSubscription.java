/*
 * Subscription for the impact lens web app that stores the given account and supplies the impact
 * lens URL logic.
 */
package atws.activity.webdrv.restapiwebapp.lens.impact;

import account.Account;

import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.activity.webdrv.restapiwebapp.lens.LensWebAppCommonSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

public class ImpLensWebAppSubscription extends LensWebAppCommonSubscription {
    public ImpLensWebAppSubscription(BaseSubscription.SubscriptionKey subsKey, RestWebAppDataHolder webAppDataHolder, Account account) {
        super(subsKey, webAppDataHolder);
        // Set after super returns, so the base constructor runs before any account is assigned.
        account(account);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new ImpLensWebAppUrlLogic(this, getOrCreateWebAppInitData());
    }
}
