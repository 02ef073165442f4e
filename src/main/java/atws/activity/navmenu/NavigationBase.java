/*
 * Turns navigation-menu clicks into screen changes for a host activity. A clicked item goes to its
 * alternate handler, a special action chosen by intent-extra keys, a links request, or
 * navigateToScreen. navigateToScreen switches a fragment in place, reconfigures an open activity,
 * opens an SSO browser page, or starts a new activity after collapsing the activity stack. The
 * constructor registers listeners and onDestroy removes the same set, so each instance must be
 * destroyed to balance. Menu refreshes are posted to the UI thread through m_refreshRunnable;
 * static helpers handle drawer closing and the back key.
 */
package atws.activity.navmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import atws.activity.base.ActivityStackCollapser;
import atws.activity.base.BackPressAction;
import atws.activity.base.BaseActivity;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.IBaseFragment;
import atws.activity.base.IConditionalNavigationRootActivity;
import atws.activity.base.INavigationDrawer;
import atws.activity.base.INavigationRootActivity;
import atws.activity.base.ISharedBaseActivity;
import atws.activity.base.IWebAppBackButtonProcessor;
import atws.activity.converter.CloseCurrenciesActivity;
import atws.activity.converter.ConverterActivity;
import atws.activity.liveorders.OrdersTradesActivity;
import atws.activity.main.IAwayNavigationActivity;
import atws.activity.main.RootContainerActivity;
import atws.activity.selectcontract.QueryContractActivity;
import atws.app.Client;
import atws.app.R;
import atws.impact.navigation.ImpactMenuItemProvider;
import atws.impact.portfolio.ia.IAPortfolioUtils;
import atws.shared.activity.base.ICollapseToFinishedCallback;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.activity.combo.OptionChainComboUtils;
import atws.shared.activity.root.IRootContainer;
import atws.shared.app.BaseClient;
import atws.shared.app.ILoginSubscription;
import atws.shared.app.LogoutManager;
import atws.shared.fyi.NotificationMode;
import atws.shared.i18n.L;
import atws.shared.ibpush.ui.TwsPushMessageHandler;
import atws.shared.interfaces.SharedBaseActivityLogic;
import atws.shared.interfaces.SharedFactory;
import atws.shared.intro.FeedbackUtils;
import atws.shared.persistent.Config;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.selectcontract.RedirectTarget;
import atws.shared.ssoserver.AssoAuthenticator;
import atws.shared.ui.component.BrowserNavigationHelper;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.QueryContractStarter;

import com.connection.util.BaseUtils;

import contract.SecType;

import control.AllowedFeatures;
import control.Control;
import control.IConfigListener;
import control.IFeaturesListener;
import control.LogoutState;

import cqe.CQEManager;

import java.util.Optional;

import links.LinksDescriptor;

import ssoserver.SsoAction;

import utils.NamedLogger;
import utils.SharedUtils;

import webdrv.RestWebAppDescriptor;

public abstract class NavigationBase implements
        IFeaturesListener, IConfigListener, INavigationDrawer, BaseMenuItemsProvider.IEventsListener {
    /**
     * The prefix uses the runtime subclass's simple name, so each concrete navigation class logs
     * under its own name.
     */
    public final NamedLogger LOG = new NamedLogger(getClass().getSimpleName() + ": ");

    /**
     * Host activity: the context for every start, dialog and toast, and the target for in-place
     * fragment switching.
     */
    public final AppCompatActivity m_activity;
    /**
     * Decides whether the constructor and onDestroy add and remove the feature, web-app descriptor
     * and config listeners; both must see the same value.
     */
    public final boolean m_listenForAllowedFeaturesUpdate;

    public NavigationBase(AppCompatActivity activity, boolean listenForAllowedFeaturesUpdate) {
        m_activity = activity;
        m_listenForAllowedFeaturesUpdate = listenForAllowedFeaturesUpdate;
        // m_refreshRunnable is declared below, but Java runs field initializers before the
        // constructor body, so it is already non-null when registered here.
        if (listenForAllowedFeaturesUpdate) {
            Control.instance().allowedFeatures().addListener(this);
            RestWebAppDescriptor.addListener(m_refreshRunnable);
            Config.INSTANCE.addListener(this);
        }
        // The menu item provider depends on the build type; onDestroy repeats this check to remove
        // the listener from the matching provider.
        if (AllowedFeatures.impactBuild()) {
            ImpactMenuItemProvider.INSTANCE.addListener(this);
        } else {
            TwsMenuItemProvider.INSTANCE.addListener(this);
        }
    }

    /**
     * Shared by the web-app descriptor listener, cleaned() and update(); it may be called off the
     * UI thread, so refreshMenuItems is posted with runOnUiThread.
     */
    public final Runnable m_refreshRunnable = new Runnable() {
        @Override
        public void run() {
            m_activity.runOnUiThread(() -> refreshMenuItems());
        }
    };

    public void openUrl(String url) {
        // Activities implementing IAwayNavigationActivity get to run their leave logic first and
        // call the opener back; other activities open the URL at once.
        if (m_activity instanceof IAwayNavigationActivity) {
            ((IAwayNavigationActivity) m_activity).navigateAway(() -> BrowserNavigationHelper.openURL(m_activity, url));
        } else {
            BrowserNavigationHelper.openURL(m_activity, url);
        }
    }

    /**
     * Navigates to screen with @param fragment. In case intent refers to currently opened activity will reconfigure an activity,
     * otherwise will start new activitity of intent class.
     */
    public void navigateAway(final Class fragment, final Intent intent) {
        if (m_activity instanceof IAwayNavigationActivity) {
            ((IAwayNavigationActivity) m_activity).navigateAway(() -> navigateToScreen(fragment, null, intent));
        } else {
            navigateToScreen(fragment, null, intent);
        }
    }

    /**
     * Empty lifecycle hooks that subclasses may override.
     */
    public void onPause() {
    }

    public void onResume() {
    }


    /**
     * Logs the clicked component when the intent names one, then starts it through the
     * stack-collapsing path.
     */
    private void startActivity(Intent intent) {
        if (intent.getComponent() != null) {
            LOG.log("Nav Menu " + intent.getComponent().getClassName() + " clicked " + intent, true);
        }
        collapseIfNeededAndStart(m_activity, intent);
    }

    /**
     * True only when the intent names a component, the stack collapser sees the same class, the
     * activity is not an OrdersTradesActivity in search mode, and the full-auth state of a
     * QueryContractActivity matches.
     */
    public static boolean isSameActivity(Activity activity, Intent intent) {
        ComponentName cn = intent.getComponent();
        return cn != null &&
                ActivityStackCollapser.isSameActivity(activity, cn.getClassName()) &&
                !isFromBookTrader(activity) &&
                !areDifferentQueryContractActivities(activity, intent);
    }

    public static boolean isFromBookTrader(Activity activity) {
        boolean res = false;
        if (activity instanceof OrdersTradesActivity) {
            res = ((OrdersTradesActivity) activity).isInSearchMode();
        }
        return res;
    }

    // FullAuth check: we should start new activity in case FullAuth was added/removed
    public static boolean areDifferentQueryContractActivities(Activity activity, Intent intent) {
        boolean res = false;
        if (activity instanceof QueryContractActivity) {
            Bundle activityExtras = activity.getIntent().getExtras();
            boolean fullAuthStarted = safeGetExtra(activityExtras, "FULLAUTH_EXTRA") != null;
            boolean fullAuthNeeded = "FULLAUTH_EXTRA".equals(safeGetExtra(intent.getExtras(), "FULLAUTH_EXTRA"));
            if (fullAuthStarted ^ fullAuthNeeded) {
                res = true;
            }
        }
        return res;
    }

    /**
     * A null bundle returns null instead of throwing, so callers can pass getExtras() results
     * directly.
     */
    public static String safeGetExtra(Bundle bundle, String extraName) {
        String extraValue = null;
        if (bundle != null) {
            extraValue = bundle.getString(extraName);
        }
        return extraValue;
    }

    public static void collapseIfNeededAndStart(final Activity activity, final Intent intent) {
        // Any non-null "no_collapse" value starts the activity on top of the current stack and
        // skips collapsing.
        if (intent.getStringExtra("no_collapse") != null) {
            BaseUIUtil.startActivity(activity, intent);
        } else {
            // The callback's activity parameter shadows the outer one. When the collapse reaches a
            // matching target (collapsed true), nothing new starts; otherwise the intent starts
            // from the activity the collapser hands back, if any.
            ICollapseToFinishedCallback callback = new ICollapseToFinishedCallback() {
                @Override
                public void onCollapseDone(Activity activity, boolean collapsed) {
                    if (!collapsed && activity != null) {
                        BaseUIUtil.startActivity(activity, intent);
                    }
                }

                @Override
                public boolean isFinalTaget(Activity target) {
                    // RootContainerActivity is never accepted as the final target, even when the
                    // class matches, so a fresh start happens instead of reusing it.
                    return isSameActivity(target, intent) && !(target instanceof RootContainerActivity);
                }
            };
            ActivityStackCollapser.instance().collapseTo(activity, NavMenuBlankActivity.class, callback);
        }
    }

    /**
     * Returns true when the key is consumed. Order matters: an open start drawer closes first,
     * otherwise an open end drawer, and only when neither is visible does the back key reach the
     * navigation-root handling. Only one drawer closes per call.
     */
    public static boolean openNavMenuIfNecessary(int keyCode, Activity activity, NavigationDrawer navigationDrawer) {
        if (navigationDrawer != null && navigationDrawer.drawerLayout().isDrawerVisible(Gravity.START)) {
            navigationDrawer.drawerLayout().closeDrawer(Gravity.START);
            return true;
        }
        if (navigationDrawer != null && navigationDrawer.drawerLayout().isDrawerVisible(Gravity.END)) {
            navigationDrawer.drawerLayout().closeDrawer(Gravity.END);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && isNavigationRoot(activity)) {
            boolean showDefaultOnBackActionMenu = true;
            if (activity instanceof IWebAppBackButtonProcessor) {
                // A web app can take over the back key. If its back action is present and asks to
                // send a back message, the default handling is skipped and false is returned so
                // the caller processes the key.
                final utils.Optional<BackPressAction> sendBackMsg = ((utils.Optional<BackPressAction>) ((IWebAppBackButtonProcessor) activity).backPressAction()).filter(BackPressAction::sendBackMsg);
                if (sendBackMsg.isPresent()) {
                    showDefaultOnBackActionMenu = false;
                }
            }

            if (showDefaultOnBackActionMenu) {
                processNavRootActivityBackPress(activity, navigationDrawer);
                return true;
            }
        }
        return false;
    }

    public static void processNavRootActivityBackPress(Activity activity, NavigationDrawer navigationDrawer) {
        // Config picks between toggling the drawer and showing dialog 98. With a null drawer and
        // showMenuOnBack on, nothing happens, but the caller still reports the key as consumed.
        if (Config.INSTANCE.showMenuOnBack()) {
            if (navigationDrawer != null) {
                navigationDrawer.toggleDrawer();
            }
        } else {
            activity.showDialog(98);
        }
    }

    /**
     * Example: an INavigationRootActivity that also implements IConditionalNavigationRootActivity
     * counts as a root only while its isNavigationRoot() returns true; without the conditional
     * interface it always counts.
     */
    public static boolean isNavigationRoot(Object activity) {
        return activity instanceof INavigationRootActivity &&
                (!(activity instanceof IConditionalNavigationRootActivity) || ((IConditionalNavigationRootActivity) activity).isNavigationRoot());
    }

    public void onItemClick(final MenuItemDataHolder item) {
        if (m_activity instanceof IAwayNavigationActivity) {
            ((IAwayNavigationActivity) m_activity).navigateAway(() -> onItemClickInternal(item));
        } else {
            onItemClickInternal(item);
        }
    }

    /**
     * Order of precedence: alternate handler, intent extras, links request message, links
     * descriptor, then plain navigation. An item whose intent has extras never reaches the link
     * branches.
     */
    public final void onItemClickInternal(final MenuItemDataHolder item) {
        final Runnable altHandler = item.getAltOnClick();
        if (altHandler != null) {
            altHandler.run();
            return;
        }

        LinksDescriptor linksDescriptor = item.getLinksDescriptor();
        String linksRequestMessage = item.getLinksRequestMessage();
        Intent intent = item.intent();

        Bundle args = (intent != null ? intent.getExtras() : null);
        if (args != null) {
            // For this key, full authentication is requested first, and the extras are handled
            // only from the callback.
            if (args.get("FULLAUTH_CUSTOM_NAV_EXTRA") != null) {
                Bundle bundle = args;
                RoRwSwitchLogic.startFullAuthIfNeeded(m_activity, activity -> onItemClickInternalExtra(bundle, intent, item));
            } else {
                onItemClickInternalExtra(args, intent, item);
            }
        } else if (linksRequestMessage != null) {
            AssoAuthenticator.requestUrlViaLinksAndProcess(m_activity, linksRequestMessage);
        } else if (linksDescriptor != null) {
            SharedUtils.openLink(linksDescriptor);
        } else {
            navigateToScreen(item.fragmentClass(), item.ssoAction(), intent);
        }
    }

    /**
     * Keys are tested in a fixed order and the first match wins. Branches using containsKey also
     * match a key stored with a null value; the get() != null branches do not.
     */
    public void onItemClickInternalExtra(Bundle args, Intent intent, MenuItemDataHolder item) {
        if (args.get("UPGRADE") != null) {
            Client.instance().upgradeTws();
        } else if (args.get("LOGOUT") != null) {
            // Non-free users get dialog 3. Free users log out directly, after syncing watchlists
            // first when CCP watchlists are not allowed.
            if (!Client.instance().isFreeUser()) {
                m_activity.showDialog(3);
            } else {
                if (!Control.instance().allowedFeatures().allowCCPWatchlists()) {
                    Client.instance().loginSubscription().syncWatchListAndLogout();
                } else {
                    LogoutManager.applicationLogOut(LogoutState.REGULAR);
                }
            }
        } else if (args.containsKey("BETA_VERSION_EXTRA")) {
            // Opens the testing page outside the app and uploads the log tagged "BETA".
            Client.instance().openUrl("https://play.google.com/apps/testing/atws.app", false);
            FeedbackUtils.sendLogToServer("BETA");
        } else if (args.get("NOTIFICATION") != null) {
            onNotificationTap(item.fragmentClass(), intent);
        } else if (args.get("FULLAUTH_EXTRA") != null) {
            // Navigation runs only from the full-auth callback, so the target screen opens after
            // the read-write switch logic has finished.
            RoRwSwitchLogic.startFullAuthIfNeeded(m_activity, activity -> navigateToScreen(item.fragmentClass(), item.ssoAction(), intent));
        } else if (args.get("CONVERT_EXTRA") != null) {
            ConverterActivity.startActivity((BaseActivity) m_activity, null);
        } else if (args.get("IBOT_FEEDBACK") != null) {
            FeedbackUtils.startFeedback(m_activity);
        } else if (args.get("BUY_ORDER_EXPANDABLE") != null) {
            // The character is passed as the order-creation mode to the contract search: 'B' for
            // buy, 'S' for sell.
            startSearchScreenForOrder('B');
        } else if (args.get("SELL_ORDER_EXPANDABLE") != null) {
            startSearchScreenForOrder('S');
        } else if (args.get("BOOK_TRADER_EXPANDABLE") != null) {
            startBookTraderSearch();
        } else if (args.get("OPTIONS_EXPANDABLE") != null) {
            startOptionsSearch();
        } else if (args.get("CLOSE_CURRENCIES_EXPANDABLE") != null) {
            startCloseCurrencies();
        } else if (args.containsKey("MANAGE_MY_ACCOUNT_EXTRA")) {
            Toast.makeText(m_activity, L.getString(R.string.LOGIN_TO_CLIENT_PORTAL), Toast.LENGTH_LONG).show();
        } else if (args.containsKey("PENDING_PORTAL_TASKS")) {
            CQEManager cqeManager = CQEManager.getInstance();
            // Opens the pending-task link only when the descriptor is valid; otherwise the tap
            // does nothing.
            if (cqeManager.portalPendgingTaskDescriptor().isValid()) {
                BaseClient.instance().openCQELink(m_activity, cqeManager.portalPendgingTaskDescriptor().URL());

            }
        } else if (args.containsKey("INTERACTIVE_ADVISORS_ID")) {
            IAPortfolioUtils.openIA(m_activity);
        } else if (args.containsKey("FEEDBACK")) {
            // Marks feedback as given before opening the form; the page name sent with it depends
            // on the build type.
            UserPersistentStorage.instance().userGaveFeedback(true);
            String pageName = AllowedFeatures.impactBuild() ? "Account Summary" : "Navigation Menu";
            ((BaseActivity) m_activity).getOrCreateFeedbackLogic().startFeedbackForm(pageName);
        } else {
            navigateToScreen(item.fragmentClass(), item.ssoAction(), intent);
        }
    }

    public final void onNotificationTap(Class fragment, Intent intent) {
        final ILoginSubscription subscription = SharedFactory.getClient().loginSubscription();
        // A null login subscription counts as all bulletins read.
        boolean hasBulletinsUnread = (subscription != null) && !subscription.asyncNotificationManager().bulletinsMessageHandler().allBulletinsRead();
        boolean pushMessageUnread = !TwsPushMessageHandler.instance().allMessagesRead();

        // Unread push messages win over unread bulletins, which win over FYI. Example: all push
        // messages read and one bulletin unread gives BULLETIN. The intent must be non-null
        // because putExtra is called on it.
        NotificationMode mode = pushMessageUnread
                ? NotificationMode.TWS_PUSH
                : hasBulletinsUnread
                ? NotificationMode.BULLETIN
                : NotificationMode.FYI;
        intent.putExtra("atws.fyi.notification_mode", mode.codeName());
        navigateToScreen(fragment, null, intent);
    }

    private void startSearchScreenForOrder(char mode) {
        Intent intent = QueryContractStarter.searchIntentForOrderCreation(m_activity, mode, null, false);
        // Marked no_collapse so the search screen opens above the current activity and the back
        // key returns to it.
        intent.putExtra("no_collapse", "true");
        startActivity(intent);
    }

    public final void startBookTraderSearch() {
        // Builds a contract-search intent from a fixed array of six security types plus the
        // encoded book-trader searchable types, redirecting to the book trader on selection.
        Intent intent = QueryContractStarter.queryContractIntentWithRedirect(m_activity,
                new String[]{
                        SecType.IND.toString(),
                        SecType.BAG.toString(),
                        SecType.BOND.toString(),
                        SecType.BILL.toString(),
                        SecType.FIXED.toString(),
                        SecType.FUND.toString()
                },
                SecType.encodeFromList(SecType.bookTraderSearchableSecTypes()),
                RedirectTarget.BOOK_TRADER);

        intent.putExtra("no_collapse", "true");
        startActivity(intent);
    }

    public final void startOptionsSearch() {
        Intent intent = OptionChainComboUtils.createInlineSearchIntentForOptCombo(m_activity);
        intent.putExtra("no_collapse", "true");
        startActivity(intent);
    }

    public final void startCloseCurrencies() {
        CloseCurrenciesActivity.startActivity((BaseActivity) m_activity, "clspcsh");
    }

    public final void navigateToScreen(Class fragment, SsoAction action, Intent intent) {
        // Branch order: a fragment class wins, then an SSO action, then an intent for the
        // already-open activity, then a new activity start. With all three null, nothing happens.
        Bundle bundle = intent == null ? null : intent.getExtras();
        // The same-activity test uses the top-most activity, which may differ from m_activity.
        final Activity activity = SharedBaseActivityLogic.topMostActivity();
        if (fragment != null) {
            // A root container switches pages in place. A single-fragment activity already showing
            // this fragment class is asked to reconfigure, and falls back to a new root container
            // when it declines.
            if (m_activity instanceof IRootContainer) {
                ((IRootContainer) m_activity).switchPage(fragment, bundle);
            } else if (m_activity instanceof BaseSingleFragmentActivity) {
                IBaseFragment current = ((BaseSingleFragmentActivity) m_activity).fragment();
                if (current != null && BaseUtils.equals(fragment, current.getClass())) {
                    if (!((BaseSingleFragmentActivity) m_activity).reconfigureCurrentFragmentIfNeeded(bundle)) {
                        startRootContainerActivity(bundle, fragment);
                    }
                } else {
                    startRootContainerActivity(bundle, fragment);
                }
            } else {
                startRootContainerActivity(bundle, fragment);
            }
        } else if (action != null) {
            AssoAuthenticator.openBrowser(m_activity, action);
        } else if (intent != null && intent.getComponent() != null && isSameActivity(activity, intent)) {
            // Only ISharedBaseActivity instances can take the new intent; any other same-activity
            // click is logged and dropped.
            if (activity instanceof ISharedBaseActivity) {
                ((ISharedBaseActivity) activity).onReconfigure(intent);
            } else {
                LOG.log(intent.getComponent().getClassName() + " click ignored due to already opened", true);
            }
        } else if (intent != null) {
            startActivity(intent);
        }
    }

    public final void startRootContainerActivity(Bundle bundle, Class fragment) {
        // Copies the caller's extras, then sets the fragment class, so the fragment entry
        // overrides any same-key value in the bundle.
        Intent intent = new Intent(m_activity, RootContainerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("atws.root.fragment", fragment);
        startActivity(intent);
    }

    /**
     * Mirrors the constructor's registrations, using the same flag and build-type check.
     */
    public void onDestroy() {
        if (m_listenForAllowedFeaturesUpdate) {
            Control.instance().allowedFeatures().removeListener(this);
            RestWebAppDescriptor.removeListener(m_refreshRunnable);
            Config.INSTANCE.removeListener(this);
        }
        if (AllowedFeatures.impactBuild()) {
            ImpactMenuItemProvider.INSTANCE.removeListener(this);
        } else {
            TwsMenuItemProvider.INSTANCE.removeListener(this);
        }
    }

    @Override
    public void cleaned() {
        // Listener callback that triggers the same UI-thread menu refresh.
        m_refreshRunnable.run();
    }

    @Override
    public void update(AllowedFeatures af, boolean changedWebAppBaseUrl) {
        // Only a changed web-app base URL refreshes the menu; other feature updates are ignored
        // here.
        if (changedWebAppBaseUrl) {
            m_refreshRunnable.run();
        }
    }

    @Override
    public void afterUpdate(String key, Object value) {
    }

    @Override
    public boolean invokeInUiThread() {
        // Asks the notifier to deliver these listener callbacks on the UI thread.
        return true;
    }
}
