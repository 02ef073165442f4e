/*
 * Hosts the portfolio as a REST web app over SSO, backed by a PortfolioWebFragmentSubscription
 * pointing at the "portfolio" relative URL. When a lens-settings result comes back, a visible and
 * loaded page gets a refresh action at once. A hidden fragment instead marks the subscription, and
 * the next resume sends the refresh. onReset unsubscribes through the subscription.
 */
package atws.activity.portfolio;

import android.content.Intent;
import android.os.Bundle;

import atws.activity.webdrv.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.web.RestWebAppDataHolder;

import org.json.JSONException;

import webdrv.WebAppType;

public class PortfolioWebFragment extends RestWebAppFragment<PortfolioWebFragmentSubscription> {

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public PortfolioWebFragmentSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey clientKey, RestWebAppDataHolder restApiDataHolder) {
        // A null data holder is replaced with a new one because the subscription constructor calls
        // relUrl on it.
        return new PortfolioWebFragmentSubscription(clientKey, restApiDataHolder != null ? restApiDataHolder : new RestWebAppDataHolder());
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) throws JSONException {
        super.onCreateGuarded(savedInstanceState);
        // The fragment instance survives activity recreation, keeping its subscription and page
        // state.
        setRetainInstance(true);
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // If the page is not loaded the flag is not read and stays set; once read,
        // getRefreshEventMissed clears it, so a missed refresh is sent at most once.
        if (pageLoaded() && getSubscription().getRefreshEventMissed()) {
            sendToWebApp("{\"action\":\"refresh\"}");
        }
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        if (requestCode == ActivityRequestCodes.LENS_SETTING) {
            // Visible but not yet loaded: nothing is sent and nothing is recorded.
            if (isVisible()) {
                if (pageLoaded()) {
                    sendToWebApp("{\"action\":\"refresh\"}");
                }
            } else {
                // getOrCreate is used because a hidden fragment may not have a subscription yet.
                getOrCreateSubscription().setRefreshEventMissed();
            }
        }
    }

    public void onReset() {
        PortfolioWebFragmentSubscription subscription = getSubscription();
        if (subscription != null) {
            // Unsubscribing is done by clearing the subscribed state; without a subscription only
            // an error is logged.
            subscription.setSubscribed(false);
        } else {
            logger().err(".onReset can't unsubscribe. Subscription is missed");
        }
    }

    @Override
    public int getWebDrivenLayout() {
        return R.layout.web_driven_layout_section;
    }

    @Override
    public String loggerName() {
        return "PortfolioWebFragment";
    }

    @Override
    public boolean privacyModeSupport() {
        return true;
    }
}
