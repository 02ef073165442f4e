package atws.activity.account;

import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.RestWebAppType;

/**
 * Backs the account web app (balances, margin, positions summary of the current account); its URL
 * is asked from the server by the ACCOUNT link type.
 */
public class AccountSubscription extends RestWebAppSubscription {

    public AccountSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        super(key, webAppInitData);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new LinkRequesterURLLogic(this, RestWebAppType.ACCOUNT, getOrCreateWebAppInitData());
    }
}
