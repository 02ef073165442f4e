package atws.activity.converter;

import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.WebAppType;

/**
 * The close-currency-balances web app: converts the chosen non-base currency balances back to the
 * base currency.
 */
public class CloseCurrenciesFragment extends RestWebAppFragment<CloseCurrenciesSubscription> {
    /** Argument: where the screen was opened from (passed on to the web app). */
    public static final String SOURCE = "atws.close_currencies.source";

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public CloseCurrenciesSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        RestWebAppDataHolder data = webAppInitData != null ? webAppInitData : new RestWebAppDataHolder();
        String source = getArguments() != null ? getArguments().getString(SOURCE) : null;
        if (source != null) {
            data.from(source);
        }
        return new CloseCurrenciesSubscription(key, data);
    }

    @Override
    public String getTitle() {
        return L.getString(R.string.CLOSE_CURRENCIES);
    }
}
