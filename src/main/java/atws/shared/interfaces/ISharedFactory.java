/*
 * Serves as the access point through which shared code reaches app-level services. It returns the
 * client, the app, persistent storage, the subscription manager, the class provider and a set of
 * feature helpers. It also exposes the current top-most Activity and the last activity class.
 * Besides these getters, it declares actions: paid login, user messages, deposit and currency
 * conversion with a dialog fallback, and launching the order-conditions and one-cancels-another
 * screens.
 */
package atws.shared.interfaces;

import android.app.Activity;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import atws.activity.base.INavigationDrawer;
import atws.activity.orders.orderconditions.OrderConditionsFragmentParams;
import atws.shared.activity.main.IMainProvider;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.fyi.INotificationProvider;
import atws.shared.persistent.IPersistentStorage;
import atws.shared.tradelaunchpad.ITradeLaunchpadHelper;

import login.UserCredentials;

public interface ISharedFactory {

    Activity topMostActivity();

    Class lastActivity();

    INavigationDrawer navigationDrawer(Activity activity);

    IStackCollapser stackCollapser();

    ICurrencyConverterHelper getCurrencyConverterHelper();

    IClient getClient();

    INotificationProvider notificationProvider();

    /**
     * Takes the orders bottom sheet as a plain Object, so any type can be passed and the compiler
     * does not check it.
     */
    IMainProvider getMainProvider(Object ordersBottomSheet);

    ITwsApp getTwsApp();

    void initPlatformIfNeeded(BaseTwsPlatform.PlatformContext context);

    IPersistentStorage getPersistentStorage();

    IUIUtil getUIUtil();

    ITaxOptimizerHelper getTaxOptimizerHelper();

    IScannersHelper getScannersHelper();

    ISubscriptionMgr getSubscriptionMgr();

    void doPaidLogin(UserCredentials uc);

    void showUserMessage(String msg);

    IPortfolioHelper getPortfolioHelper();

    IOptionsHelper getOptionsHelper();

    /**
     * Returns nothing; the supplied ActivityResultLauncher is how a result can reach the caller.
     */
    void startOrderConditionsScreen(
            final Context context,
            final ActivityResultLauncher startForResultCls,
            final OrderConditionsFragmentParams params);

    /**
     * Takes the Activity needed either to start the deposit flow or to show the dialog.
     */
    void depositOrShowDialog(Activity activity);

    void convertCurrencyOrShowDialog(FragmentManager fragMgr, Activity activity, String conCurrency);

    /**
     * Unlike depositOrShowDialog, takes no Activity and returns a boolean to the caller.
     */
    boolean allowDepositOrShowDialog();

    void startOneCancelsAnotherScreen(Context context, String[] conids);

    /**
     * Both this and the next getter return the same IOpenCdAuxBottomSheetHelper type; callers
     * choose by which getter they call.
     */
    IOpenCdAuxBottomSheetHelper getUnsupportedBottomSheetHelper();

    IOpenCdAuxBottomSheetHelper getEventTradingBottomSheetHelper();

    IClassProvider getClassProvider();

    ISwapOrderStatusProvider getSwapOrderStatusProvider();

    ITradeWorldwide getTradeWorldwideHelper();

    IIADisclosureHelper getIADisclosureHelper();

    IFundamentalsHelper getFundamentalsHelper();

    ILensHelper getLensHelper();

    ITradeLaunchpadHelper getTradeLaunchpadHelper();

    ICQELoginMessageHelper getCQELoginMessageHelper();

    IIbKeyHelper getIbKeyHelper();

    IOptAnalysisHelper getOptAnalysisHelper();

    IDiscoverHelper getDiscoverHelper();

    IOptExerciseHelper getOptExerciseHelper();

    IUserVoiceHelper getUserVoiceHelper();
}
