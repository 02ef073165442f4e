package atws.impact.account.details;

import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import webdrv.RestWebAppType;
import webdrv.WebAppType;

/**
 * Account details of the impact build (balances, margin, account information), a web app.
 */
public class AccountDetailsActivity extends RestWebAppActivity<AccountDetailsActivity.WebAppFragment> {
    /** Page of the web app (relative URL) this screen opens when the intent names none. */
    public static final String REL_URL = "accountDetails";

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
            return "AccountDetailsActivity.WebAppFragment";
        }
    }
}
