package atws.activity.converter;

import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.RestWebAppType;

/**
 * Backs the close-currency-balances web app; its URL is asked from the server by the
 * CLOSE_CURRENCIES link type.
 */
public class CloseCurrenciesSubscription extends RestWebAppSubscription {

    public CloseCurrenciesSubscription(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        super(key, webAppInitData);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new LinkRequesterURLLogic(this, RestWebAppType.CLOSE_CURRENCIES, getOrCreateWebAppInitData());
    }
}
