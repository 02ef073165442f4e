/*
 * Static facade that forwards each call to the single ISharedFactory implementation held in
 * s_factoryImpl. Shared code uses it to reach app-level services such as the client, persistent
 * storage, the notification provider and the many feature helpers, without depending on the
 * concrete app. The only state here is that one static reference. setFactoryImpl must install the
 * implementation before any other method runs, because every forwarding method dereferences
 * s_factoryImpl directly and a call made while it is null throws NullPointerException. Return
 * values and side effects come entirely from the installed implementation.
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

public abstract class SharedFactory {

    /**
     * The one installed implementation. It is public and non-final, so it can be replaced by
     * direct assignment as well as through setFactoryImpl, and each later call goes to whichever
     * instance is current.
     */
    public static ISharedFactory s_factoryImpl;

    /**
     * Each accessor asks the implementation anew on every call and caches nothing here, so callers
     * that need a stable instance must keep the result themselves.
     */
    public static IClient getClient() {
        return s_factoryImpl.getClient();
    }

    public static ITwsApp getTwsApp() {
        return s_factoryImpl.getTwsApp();
    }

    public static IUIUtil getUIUtil() {
        return s_factoryImpl.getUIUtil();
    }

    public static ITaxOptimizerHelper getTaxOptimizerHelper() {
        return s_factoryImpl.getTaxOptimizerHelper();
    }

    public static IPortfolioHelper getPortfolioHelper() {
        return s_factoryImpl.getPortfolioHelper();
    }

    public static ICurrencyConverterHelper getCurrencyConverterHelper() {
        return s_factoryImpl.getCurrencyConverterHelper();
    }

    public static ISwapOrderStatusProvider getSwapOrderStatusProvider() {
        return s_factoryImpl.getSwapOrderStatusProvider();
    }

    public static ISubscriptionMgr getSubscriptionMgr() {
        return s_factoryImpl.getSubscriptionMgr();
    }

    public static IPersistentStorage getPersistentStorage() {
        return s_factoryImpl.getPersistentStorage();
    }

    public static IClassProvider getClassProvider() {
        return s_factoryImpl.getClassProvider();
    }

    public static Activity topMostActivity() {
        return s_factoryImpl.topMostActivity();
    }

    public static Class lastActivity() {
        return s_factoryImpl.lastActivity();
    }

    /**
     * Passes the reference on to the implementation and returns what the implementation gives
     * back.
     */
    public static IMainProvider getMainProvider(Object activityRef) {
        return s_factoryImpl.getMainProvider(activityRef);
    }

    public static void showUserMessage(String message) {
        s_factoryImpl.showUserMessage(message);
    }

    public static void doPaidLogin(UserCredentials credentials) {
        s_factoryImpl.doPaidLogin(credentials);
    }

    /**
     * The public name differs from the implementation method it calls (notificationProvider);
     * getStackCollapser and getNavigationDrawer are renamed the same way.
     */
    public static INotificationProvider getNotificationProvider() {
        return s_factoryImpl.notificationProvider();
    }

    public static IStackCollapser getStackCollapser() {
        return s_factoryImpl.stackCollapser();
    }

    public static INavigationDrawer getNavigationDrawer(Activity activity) {
        return s_factoryImpl.navigationDrawer(activity);
    }

    public static void initPlatformIfNeeded(BaseTwsPlatform.PlatformContext platformContext) {
        s_factoryImpl.initPlatformIfNeeded(platformContext);
    }

    public static ITradeLaunchpadHelper getTradeLaunchpadHelper() {
        return s_factoryImpl.getTradeLaunchpadHelper();
    }

    public static ILensHelper getLensHelper() {
        return s_factoryImpl.getLensHelper();
    }

    public static IFundamentalsHelper getFundamentalsHelper() {
        return s_factoryImpl.getFundamentalsHelper();
    }

    public static IDiscoverHelper getDiscoverHelper() {
        return s_factoryImpl.getDiscoverHelper();
    }

    /**
     * This and getEventTradingBottomSheetHelper return the same interface type but call two
     * distinct implementation methods, so the two helpers can differ.
     */
    public static IOpenCdAuxBottomSheetHelper getUnsupportedBottomSheetHelper() {
        return s_factoryImpl.getUnsupportedBottomSheetHelper();
    }

    public static IOpenCdAuxBottomSheetHelper getEventTradingBottomSheetHelper() {
        return s_factoryImpl.getEventTradingBottomSheetHelper();
    }

    public static IOptionsHelper getOptionsHelper() {
        return s_factoryImpl.getOptionsHelper();
    }

    public static IScannersHelper getScannersHelper() {
        return s_factoryImpl.getScannersHelper();
    }

    public static IOptAnalysisHelper getOptAnalysisHelper() {
        return s_factoryImpl.getOptAnalysisHelper();
    }

    public static IOptExerciseHelper getOptExerciseHelper() {
        return s_factoryImpl.getOptExerciseHelper();
    }

    public static ICQELoginMessageHelper getCQELoginMessageHelper() {
        return s_factoryImpl.getCQELoginMessageHelper();
    }

    public static ITradeWorldwide getTradeWorldwideHelper() {
        return s_factoryImpl.getTradeWorldwideHelper();
    }    
    
    public static IIADisclosureHelper getIADisclosureHelper() {
        return s_factoryImpl.getIADisclosureHelper();
    }

    public static IIbKeyHelper getIbKeyHelper() {
        return s_factoryImpl.getIbKeyHelper();
    }
    
    public static IUserVoiceHelper getUserVoiceHelper() {
        return s_factoryImpl.getUserVoiceHelper();
    }

    public static void depositOrShowDialog(Activity activity) {
        s_factoryImpl.depositOrShowDialog(activity);
    }

    public static boolean allowDepositOrShowDialog() {
        return s_factoryImpl.allowDepositOrShowDialog();
    }

    public static void convertCurrencyOrShowDialog(FragmentManager supportFragmentManager, Activity mainActivity,
            String currency) {
        s_factoryImpl.convertCurrencyOrShowDialog(supportFragmentManager, mainActivity, currency);

    }
    
    public static void startOrderConditionsScreen(Context context, ActivityResultLauncher resultLauncher, OrderConditionsFragmentParams params) {
        s_factoryImpl.startOrderConditionsScreen(context, resultLauncher, params);
    }

    /**
     * Forwards to startOneCancelsAnotherScreen on the implementation, passing the OCA group array
     * through as given.
     */
    public static void startOneCancelsAnotherActivity(Context context, String[] ocaGroup) {
        s_factoryImpl.startOneCancelsAnotherScreen(context, ocaGroup);
    }

    /**
     * True once setFactoryImpl has stored a non-null implementation; checking this first avoids
     * the NullPointerException that any other call would raise before then.
     */
    public static boolean isFactorySet() {
        return s_factoryImpl != null;
    }

    /**
     * Replaces any earlier implementation; passing null returns the facade to the unset state,
     * after which isFactorySet is false.
     */
    public static void setFactoryImpl(ISharedFactory factoryImpl) {
        s_factoryImpl = factoryImpl;
    }
}
