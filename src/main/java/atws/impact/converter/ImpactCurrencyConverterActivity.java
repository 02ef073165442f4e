package atws.impact.converter;

import android.content.Context;
import android.content.Intent;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.WebHtmlUtil;
import atws.shared.web.RestWebAppDataHolder;

import java.util.HashMap;
import java.util.Map;

import webdrv.WebAppType;

/**
 * Currency conversion of the impact build (a web app): converts between the account's cash
 * currencies, optionally starting from one currency and in "close the currency balance" mode.
 */
public class ImpactCurrencyConverterActivity extends RestWebAppActivity<ImpactCurrencyConverterActivity.ConverterFragment> {
    public static final String REL_URL = "currencyConversion";

    /**
     * @param fxCurrency   currency to convert from, null to let the user choose.
     * @param closeBalance true to convert the whole balance of that currency (closing it).
     */
    public static Intent getStartIntent(Context context, String fxCurrency, boolean closeBalance) {
        Map<String, String> query = new HashMap<>();
        if (fxCurrency != null) {
            query.put("currency", fxCurrency);
        }
        if (closeBalance) {
            query.put("close", "true");
        }
        Intent intent = new Intent(context, ImpactCurrencyConverterActivity.class);
        intent.putExtra(WebHtmlUtil.WEB_APP_URL_DATA, new RestWebAppDataHolder().relUrl(REL_URL).uriQuery(query));
        return intent;
    }

    @Override
    public ConverterFragment createFragment() {
        ConverterFragment fragment = new ConverterFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    /** The conversion web app. */
    public static class ConverterFragment extends RestWebAppFragment<RestWebAppSubscription> {

        @Override
        public WebAppType webappType() {
            return WebAppType.RestApi_SSO;
        }

        @Override
        public RestWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder initData) {
            RestWebAppDataHolder data = initData != null ? initData : new RestWebAppDataHolder();
            if (data.relUrl() == null) {
                data.relUrl(REL_URL);
            }
            return new RestWebAppSubscription(key, data);
        }

        @Override
        public String loggerName() {
            return "ImpactCurrencyConverterActivity.ConverterFragment";
        }
    }
}
