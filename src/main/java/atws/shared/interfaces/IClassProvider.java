/*
 * Maps screens to the concrete classes that implement them, so code in this package can reach
 * activities and fragments through this interface alone. Most members return a raw, untyped Class,
 * which a caller can put in an Intent or use to create a fragment. A few return a finished Intent
 * instead. These take a Context and, where the target needs it, extra input such as a
 * RestWebAppDataHolder, challenge strings or a Uri. Each lookup stands on its own, with no
 * required call order.
 */
package atws.shared.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import atws.shared.web.RestWebAppDataHolder;

public interface IClassProvider {

    Class getWelcomeActivity();

    Class getLoginActivity();

    Class getFullAccessLoginActivity();

    Class getAccountActivity();

    Class getPortfolioActivity();

    Class getPortfolioContainerFragment();

    Class getOrdersTradesActivity();

    Class getOrdersTradesFragment();

    Class getOptionExerciseListActivity();

    Class getQuotesActivity();

    Class getQuotesFragment();

    Class getMarketsWebAppActivity();

    Class getOrderEditActivity();

    Class getConditionEditActivity();

    Class getSelectScannerTypeActivity();

    Class getScannersListActivity();

    Class getScannerActivity();

    Class getEditFiltersActivity();

    Class getFilterResultActivity();

    Class getSelectInstrumentActivity();

    Class getQueryContractActivity();

    Class getContractDetailsActivity();

    Class getAlertEditActivity();

    Class getRecurringInvActivity();

    Class getBookTraderActivity();

    Class getBookTraderOrderEntryActivity();

    Class getBookTraderModifyOrderActivity();

    Class getTradeFragment();

    Class getDeliveryIntentActivity();

    Class getVideoActivity();

    Class getGen2WebViewActivity();

    Class getMtaActivity();

    Class getWatchlistSyncActivity();

    /**
     * Returns a ready Intent rather than a Class, so the caller must supply the web-app data
     * holder together with the Context.
     */
    Intent getNewsActivityIntent(Context context, RestWebAppDataHolder restWebAppDataHolder);

    Class getNewsFragment();

    Class getFyiIntentHandlingActivity();

    Class getMTAIntentHandlingActivity();

    Class getCloseAllPositionsActivity();

    Class getBalancesWebAppActivity();

    Class getMarketsFragment();

    Class getHomepageFragment();

    Class getPostTradeExperienceActivity();

    Class getFAQWebAppActivity();

    Class getFyiActivity();

    Class getContactUsWebAppActivity();

    Class getImpactOptionExpirationActivity();

    Class getImpactExploreWebActivity();

    Class getIBBotActivity();

    Class getCarbonOffsetsWebAppActivity();

    Class getIAOpenActivity();

    Class getImpactListWebappActivity();

    Class getSwapHoldingsActivity();

    /**
     * This and the two referral getters below need only a Context to build their Intent.
     */
    Intent getWelcomeActivityIntent(Context context);

    Intent getTwsFriendReferralActivityIntent(Context context);

    Intent getImpactFriendReferralActivityIntent(Context context);

    Class getIbKeyLandingActivity();

    Class getIbKeyChallengeActivity();

    Class getCalendarActivity();

    Class getIbKeyCustomerVerificationActivity();

    /**
     * Despite the Activity suffix, returns an Intent built from the Context and the four
     * challenge-related strings passed separately.
     */
    Intent getIbKeyDebitCardPushPreauthActivity(Context context, String challenge, String lookupKey, String signType, String signSubType);

    /**
     * The Uri parameter is named intent but carries a Uri, not an Intent.
     */
    Intent getIbKeySIdEnableUserActivity(Context context, Uri intent);

    /**
     * A second class for the challenge screen, separate from getIbKeyChallengeActivity; callers
     * choose which one to launch.
     */
    Class getIbKeyChallengeActivitySingleInstance();

    Class getTaxOptimizerWebActivity();

    /**
     * Takes an Activity rather than a plain Context, plus a Uri, and returns an Intent.
     */
    Intent getTradingSettingsActivityIntent(Activity context, Uri uri);
}
