package atws.activity.trades;

import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import webdrv.RestWebAppType;
import webdrv.WebAppType;

/**
 * Trading settings (order defaults, presets, confirmations), a web app. A deep link may name the section to open.
 */
public class TradingSettingsActivity extends RestWebAppActivity<TradingSettingsActivity.WebAppFragment> {
    /** Page of the web app (relative URL) this screen opens when the intent names none. */
    public static final String REL_URL = "tradingSettings";

    /**
     * Opens the trading settings; the deep link's query parameters (e.g. the section) are passed
     * on to the page.
     */
    public static Intent getStartingIntent(Activity activity, Uri uri) {
        RestWebAppDataHolder data = new RestWebAppDataHolder().relUrl(REL_URL);
        if (uri != null) {
            Map<String, String> query = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                query.put(name, uri.getQueryParameter(name));
            }
            data.uriQuery(query);
        }
        Intent intent = new Intent(activity, TradingSettingsActivity.class);
        intent.putExtra("atws.activity.webapp.url.data", data);
        return intent;
    }

    @Override
    public WebAppFragment createFragment() {
        WebAppFragment fragment = new WebAppFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    /** The web app's fragment: the page from the intent's data holder (REL_URL when it names none) under the server's account link. */
    public static class WebAppFragment extends RestWebAppFragment<RestWebAppSubscription> {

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
            return new RestWebAppSubscription(key, data) {
                @Override
                public RestWebAppUrlLogic newLogicInstance() {
                    return new LinkRequesterURLLogic(this, RestWebAppType.ACCOUNT, getOrCreateWebAppInitData());
                }
            };
        }

        @Override
        public String loggerName() {
            return "TradingSettingsActivity.WebAppFragment";
        }
    }
}
