/*
 * Builds and maintains the impact app's navigation drawer menu. getMenuItemsInternal assembles a
 * flat list from the map that ImpactMenuItemProvider supplies, adding an account summary, optional
 * application and excess liquidity items, and a carbon offsets item. While resumed, the drawer
 * subscribes to account market data and, when carbon offsets are allowed, to account changes.
 * Their callbacks post to the UI thread, update cached item objects in place and notify the
 * adapter. A compliance annotation update rebuilds the menu and refreshes the toolbars' excess
 * liquidity flag.
 */
package atws.impact.navigation;

import account.Account;
import account.AccountAnnotateData;
import account.AccountDataMktWrapper;
import account.IAccountListener;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseActivity;
import atws.activity.navmenu.MenuItemDataHolder;
import atws.activity.navmenu.NavMenuCompleteApplicationItem;
import atws.activity.navmenu.NavMenuExcessLiquidityItem;
import atws.activity.navmenu.NavMenuGeneralItem;
import atws.activity.navmenu.NavMenuItem;
import atws.activity.navmenu.NavigationDrawer;
import atws.app.R;
import atws.shared.carbonoffsets.CarbonOffsetsDataManager;
import atws.shared.ui.FooterDecoration;
import atws.shared.ui.TwsToolbar;

import contract.ConidEx;

import control.AllowedFeatures;
import control.Control;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import utils.ICallback;

public class ImpactNavigationDrawer extends NavigationDrawer {

    /**
     * Kept across menu rebuilds so that market data updates land on the same object the list
     * shows; it is created lazily in getMenuItemsInternal.
     */
    public ImpactNavigationAccountSummaryItem m_accountSummaryItem;
    /**
     * Latest compliance annotation data, set by onUpdate; it drives showExcessLiquidity.
     */
    public AccountAnnotateData m_accountAnnotateData;
    /**
     * Null whenever the provider's map has no carbon offsets entry; the callbacks check for this
     * before updating.
     */
    public NavMenuCarbonOffsetsItem m_carbonOffsetsItem;

    public ImpactNavigationDrawer(View navigationView, BaseActivity activity) {
        super(navigationView, activity);
    }

    @Override
    public int layoutId() {
        return R.layout.impact_drawer_layout;
    }

    @Override
    public void onNavDrawerInitialized(Context context, RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new FooterDecoration(context, R.dimen.nav_m));
    }

    /**
     * Subscribes to the account summary conids and routes each update to onUpdate; onResume and
     * onPause manage the subscription.
     */
    public final AccountDataMktWrapper.AccountDataMktCallback m_accountDataMktCallback
            = new AccountDataMktWrapper.AccountDataMktCallback(ImpactNavigationAccountSummaryItem.CONIDS, this::onUpdate);

    /**
     * On an account switch the stale summary is cleared first, so the item shows no data until the
     * request for the new account completes.
     */
    public final IAccountListener m_accountChangeListener = account -> {
        if (m_carbonOffsetsItem != null) {
            m_carbonOffsetsItem.update(null);
            notifyItemChanged(m_carbonOffsetsItem);
        }
        requestCarbonOffsetsData();
    };

    /**
     * Requests the current calendar year's activity summary for the active account; with no
     * account set nothing is requested and the item stays as it was.
     */
    public final void requestCarbonOffsetsData() {
        Account account = Control.instance().account();
        if (account != null) {
            CarbonOffsetsDataManager.INSTANCE.requestActivitySummary(m_activity, account.accountCode(), Calendar.getInstance().get(Calendar.YEAR), m_carbonOffsetsUpdateCallback);
        }
    }

    public final ICallback m_carbonOffsetsUpdateCallback = new ICallback<CarbonOffsetsDataManager.ActivitySummary>() {

        @Override
        public void done(CarbonOffsetsDataManager.ActivitySummary activitySummary) {
            m_activity.runOnUiThread(() -> {
                if (m_carbonOffsetsItem != null) {
                    m_carbonOffsetsItem.update(activitySummary);
                    notifyItemChanged(m_carbonOffsetsItem);
                }
            });
        }

        @Override
        public void fail(String message) {
            // A failure clears the item instead of leaving earlier data shown.
            m_activity.runOnUiThread(() -> {
                if (m_carbonOffsetsItem != null) {
                    m_carbonOffsetsItem.update(null);
                    notifyItemChanged(m_carbonOffsetsItem);
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        m_accountDataMktCallback.subscribeManaged();

        // The listener and the request are set up only when the feature is allowed, yet onPause
        // removes the listener unconditionally.
        if (AllowedFeatures.allowCarbonOffsets()) {
            Control.instance().addAccountListener(m_accountChangeListener);
            requestCarbonOffsetsData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        m_accountDataMktCallback.unsubscribeManaged();
        Control.instance().removeAccountListener(m_accountChangeListener);
    }

    public final boolean showExcessLiquidity() {
        // The excess liquidity item and toolbar notification appear only for a condition above 1;
        // before any annotation data arrives, neither shows.
        return m_accountAnnotateData != null && m_accountAnnotateData.condition() > 1;
    }

    @Override
    public List getMenuItemsInternal(Activity activity, boolean startedAfterResume) {
        if (m_accountSummaryItem == null) {
            m_accountSummaryItem = new ImpactNavigationAccountSummaryItem();
        }

        Map menuItemsData = ImpactMenuItemProvider.INSTANCE.getMenuItems(activity, startedAfterResume);
        List general = new ArrayList();
        // Log out and the account summary always come first, in that order.
        general.add(new NavMenuGeneralItem(NavMenuItem.Type.LOG_OUT, null));
        general.add(m_accountSummaryItem);

        if (Control.instance().allowedFeatures().isApplicant() && AllowedFeatures.finishApplicationAllowed()) {
            general.add(new NavMenuCompleteApplicationItem());
        }

        if (showExcessLiquidity()) {
            general.add(new NavMenuExcessLiquidityItem(m_accountAnnotateData));
        }

        // The carbon offsets item is reused across rebuilds while the provider keeps offering it,
        // and dropped once the entry disappears, so callbacks stop updating it.
        MenuItemBasicHolder carbonOffsetItem = (MenuItemBasicHolder) menuItemsData.get("CARBON_OFFSETS_ID");
        if (carbonOffsetItem != null) {
            if (m_carbonOffsetsItem == null) {
                m_carbonOffsetsItem = new NavMenuCarbonOffsetsItem(carbonOffsetItem);
            }
            general.add(m_carbonOffsetsItem);
        } else {
            m_carbonOffsetsItem = null;
        }

        // Remaining entries follow in this fixed order; the pending tasks and friend referral
        // helpers add nothing when their key is missing.
        tryAddPendingTasksMenuItem(menuItemsData, general, "PENDING_PORTAL_TASKS");
        tryAddMenuItemBasicImpact(menuItemsData, general, "INTERACTIVE_ADVISORS_ID");
        tryAddMenuItemBasicImpact(menuItemsData, general, "ACCOUNT");
        tryAddMenuItemBasicImpact(menuItemsData, general, "ORDERS_TRADES");
        tryAddMenuItemBasicImpact(menuItemsData, general, "HELP");
        tryAddMenuItemBasicImpact(menuItemsData, general, "LEGAL_ID");
        tryAddMenuItemBasicImpact(menuItemsData, general, "CONFIG");
        tryAddMenuItemBasicImpact(menuItemsData, general, "FEEDBACK");
        tryAddMenuItemBasicImpact(menuItemsData, general, "IBKEY_TWO_FACTOR", NavMenuItem.Type.TWO_FACTOR_IMPACT);
        tryAddFriendReferralMenuItem(menuItemsData, general, "FRIEND_REFERRAL");
        return general;
    }


    /**
     * Every update refreshes the summary item, and text2 is ignored. Only the compliance
     * annotation conid also stores the data and rebuilds the menu, because that data decides
     * whether the excess liquidity item is listed.
     */
    private void onUpdate(ConidEx ce, String type, String text, String text2, AccountAnnotateData data) {
        m_activity.runOnUiThread(() -> {
            m_accountSummaryItem.update(ce, type, text, data);
            notifyItemChanged(m_accountSummaryItem);

            // refreshMenuItems casts m_activity to BaseActivity, so this check keeps that cast
            // from failing.
            if (ce.conid() == AccountDataMktWrapper.COMPLIANCE_ANNOTATION.conid() && m_activity instanceof BaseActivity) {
                m_accountAnnotateData = data;
                refreshMenuItems();
            }
        });
    }

    /**
     * Custom method that convert MenuItemDataHolder to NavMenuGeneralItem
     */
    @Override
    public boolean tryAddPendingTasksMenuItem(Map menuItems, List general, String menuKey) {
        // Returns whether an item was added, unlike the friend referral helper, which returns
        // nothing.
        MenuItemDataHolder menuItem = (MenuItemDataHolder) menuItems.get(menuKey);
        if (menuItem != null) {
            general.add(new NavMenuGeneralItem(NavMenuItem.Type.PENDING_TASKS_OPEN_URL_IMPACT, menuItem));
            return true;
        }
        return false;
    }

    /**
     * Custom method that convert MenuItemDataHolder to NavMenuGeneralItem
     */
    public final void tryAddFriendReferralMenuItem(Map menuItems, List general, String menuKey) {
        MenuItemDataHolder menuItem = (MenuItemDataHolder) menuItems.get(menuKey);
        if (menuItem != null) {
            general.add(new NavMenuGeneralItem(NavMenuItem.Type.IMPACT_FRIEND_REFERRAL, menuItem));
        }
    }

    @Override
    public void expandScrollHighlightDebitCards() {
        // no op
    }

    @Override
    public void expandScrollHighlightTransferPay() {
        // no op
    }

    @Override
    public void expandScrollHighlightTwoFactor() {
        // no op
    }

    @Override
    public void refreshMenuItems() {
        super.refreshMenuItems();

        BaseActivity activity = (BaseActivity) m_activity;
        // Each toolbar gets the current excess liquidity flag, and the activity's navigation view
        // is updated once per toolbar.
        for (TwsToolbar toolbar : (List<TwsToolbar>) activity.getTwsToolbars()) {
            toolbar.hasImpactExcessLiqNotification(showExcessLiquidity());
            BaseActivity.updateToolbarNavigationView(activity);
        }
    }
}
