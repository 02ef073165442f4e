package atws.activity.futuredelivery;

import android.os.Bundle;

import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.web.RestWebAppDataHolder;

import com.connection.util.BaseUtils;

import webdrv.RestWebAppType;
import webdrv.WebAppType;

/**
 * Futures delivery intent web app, for the account chosen in the container above it. The page is
 * the server's "delivery_intent" link (unless the init data names a base URL), given the account.
 */
public class DeliveryIntentFragment extends RestWebAppFragment<RestWebAppSubscription> {

    /** The fragment with the given arguments (the RestWebAppDataHolder extra among them). */
    public static DeliveryIntentFragment createFragmentInstance(Bundle args) {
        DeliveryIntentFragment fragment = new DeliveryIntentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public RestWebAppSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder webAppInitData) {
        return new RestWebAppSubscription(key, webAppInitData) {
            @Override
            public RestWebAppUrlLogic newLogicInstance() {
                RestWebAppDataHolder holder = getOrCreateWebAppInitData();
                if (BaseUtils.isNotNull(holder.baseUrl())) {
                    // The base URL is given: no link to ask for.
                    return new RestWebAppUrlLogic(holder, this) {
                        @Override
                        public boolean addAccount() {
                            return true;
                        }
                    };
                }
                return new DeliveryIntentUrlLogic(this, holder);
            }

            @Override
            public String loggerName() {
                return "DeliveryIntentSubscription";
            }
        };
    }

    @Override
    public boolean supportsAccountChange() {
        return true;
    }

    @Override
    public String getTitle() {
        RestWebAppDataHolder holder = webappInitData();
        return holder != null && BaseUtils.isNotNull(holder.title()) ? holder.title() : L.getString(R.string.DELIVERY_INTENT);
    }

    @Override
    public String loggerName() {
        return "DeliveryIntentFragment";
    }

    /** The delivery intent link, with the chosen account. */
    private static class DeliveryIntentUrlLogic extends LinkRequesterURLLogic {
        DeliveryIntentUrlLogic(RestWebAppUrlLogic.IRestWebappProvider provider, RestWebAppDataHolder holder) {
            super(provider, RestWebAppType.DELIVERY_INTENT, holder);
        }

        @Override
        public boolean addAccount() {
            return true;
        }

        @Override
        public boolean addLeafSupports() {
            return false;
        }
    }
}
