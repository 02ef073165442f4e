/*
 * Scanner library screen built on the watchlist library web-app fragment. Its results and its
 * subscription together drive forced resubscription. Scanner preview and contract search results
 * set the subscription's force flag. The next onResumeGuarded then marks the subscription
 * unsubscribed before the base resume, so it subscribes again. After resuming it replays a stored
 * "native_header" message. As a navigation root, it turns a web app finish into a back press.
 */
package atws.activity.ccpcloud;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import atws.activity.base.BaseActivity;
import atws.activity.navmenu.NavigationBase;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.util.ActivityRequestCodes;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

public class ScannersLibraryWebAppFragment extends WatchlistLibraryWebAppFragment<ScannersLibraryWebAppSubscription> {

    @Override
    public ScannersLibraryWebAppSubscription subscriptionNewInstance(BaseSubscription.SubscriptionKey subscriptionKey) {
        return new ScannersLibraryWebAppSubscription(subscriptionKey);
    }

    public void forceResubscribe(boolean param) {
        getSubscription().forceResubscribe(param);
    }

    @Override
    public void onResumeGuarded() {
        ScannersLibraryWebAppSubscription subscription = getSubscription();
        // Clearing the subscribed state must happen before super.onResumeGuarded so the base
        // resume sees it and subscribes again. The flag itself is cleared in the subscription's
        // onSubscribeImpl.
        if (subscription.forceResubscribe()) {
            subscription.setSubscribed(false);
        }
        super.onResumeGuarded();
        // handle a pending "native_header" message, if any
        JSONObject data = subscription.getAndResetUnprocessedNativeHeaderMessage();
        if (data != null) {
            try {
                subscription.preProcessCustomSentData(data, "native_header");
            } catch (JSONException e) {
                S.err("ScannersLibraryWebAppFragment.onResumeGuarded JSON error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        if (requestCode == ActivityRequestCodes.REQUEST_SCANNER_PREVIEW) {
            // After the scanner preview, resubscribe unless it returned RESULT_OK.
            forceResubscribe(resultCode != Activity.RESULT_OK);
        } else if (requestCode == ActivityRequestCodes.SEARCH_CONTRACT_REQUEST_CODE) {
            // After a contract search, resubscribe only when it was cancelled. Other request codes
            // leave the flag as it is.
            forceResubscribe(resultCode == Activity.RESULT_CANCELED);
        }
        super.onActivityResultGuarded(requestCode, resultCode, data);
    }

    @Override
    public String defaultTitle() {
        return L.getString(R.string.SCANNERS);
    }

    @Override
    public Boolean onNavMenuClick(View view) {
        // As navigation root, while the web app is at its root, the click returns false instead of
        // taking the default handling.
        if (isNavigationRoot()) {
            ScannersLibraryWebAppSubscription subscription = getOrCreateSubscription();
            if (subscription.webAppRoot()) {
                return false;
            }
        }
        return super.onNavMenuClick(view);
    }

    public void onFinishWebApp() {
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            // Without an activity there is no back press to send, so only an error is logged.
            NavigationBase.processNavRootActivityBackPress(baseActivity, baseActivity.navigationDrawer());
        } else {
            S.err("NewsFragment.onFinishWebApp can't send back press due activity is null");
        }
    }

    @Override
    public String loggerName() {
        return "ScannersLibraryWebAppFragment";
    }
}
