package atws.activity.ibbot;

import atws.activity.webdrv.restapiwebapp.CombinatorLinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

import contract.ConidEx;

import webdrv.RestWebAppType;
import webdrv.WebAppType;

/**
 * IBot: the assistant answering questions about the markets, the account and the app (a web app). Opened by IBBotHelper with the data holder in "atws.activity.webapp.url.data".
 */
public class IBBotActivity extends RestWebAppActivity<IBBotActivity.WebAppFragment> {
    /** Page of the web app (relative URL) this screen opens when the intent names none. */
    public static final String REL_URL = "ibot";

    @Override
    public WebAppFragment createFragment() {
        WebAppFragment fragment = new WebAppFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    /**
     * The web app's fragment: the page from the intent's data holder (REL_URL when it names none)
     * under the server's IBot link, about the holder's contract, telling which screen asked.
     */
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
                    return new CombinatorLinkRequesterURLLogic(this, RestWebAppType.IBOT, getOrCreateWebAppInitData()) {
                        @Override
                        public Integer conid() {
                            String conidEx = webAppInitData().conidExStr();
                            return conidEx != null ? new ConidEx(conidEx).conid() : super.conid();
                        }

                        @Override
                        public boolean addFrom() {
                            return true;
                        }
                    };
                }
            };
        }

        @Override
        public String loggerName() {
            return "IBBotActivity.WebAppFragment";
        }
    }
}
