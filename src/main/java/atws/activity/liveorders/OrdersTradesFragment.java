/*
 * Shows the orders and trades screen as tabs, using a ViewPager2 linked to a TabLayout.
 * PagerAdapter creates one page per position through OrdersTradesPageType and gives each real page
 * this fragment's arguments. Selecting a page stores its code name in m_currentSelectedPage and in
 * Config. startPageIndex reads those back, and the saved instance state restores the field after
 * recreation. The page menu comes from whichever page is showing, found by the pager's fragment
 * tag. The fragment has no subscription of its own.
 */
package atws.activity.liveorders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import atws.activity.base.BaseFragment;
import atws.activity.trades.TradesFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.orderstrades.OrdersTradesPageType;
import atws.shared.persistent.Config;
import atws.shared.ui.PlaceHolderFragment;

import com.connection.util.BaseUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import org.json.JSONException;

/**
 * The orders and trades screen: a page (tab) per enabled OrdersTradesPageType. The page shown
 * first is the saved one, else the arguments' destination tab, else the last one the user saw.
 * The arguments (contract or symbol search) are handed to every page.
 */
public class OrdersTradesFragment extends BaseFragment implements atws.activity.main.RootContainerActivity.IRootContainerFragment {
    /**
     * Instance-state key holding the code name of the selected page.
     */
    public static final String PAGE_NAME_KEY = "atws.activity.tabbed.page.name";
    /**
     * Argument naming the page to open first when no page was saved.
     */
    public static final String DESTINATION_TAB_EXTRA = "atws.activity.orderstrades.destination.tab";

    public ViewPager2 m_pager;
    public TabLayout m_tabs;
    public String m_currentSelectedPage;

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.orders_trades_fragment, container, false);
    }

    @Override
    public void onViewCreatedGuarded(@NonNull View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // Restored before the pager is set up, so startPageIndex prefers the page shown before
        // recreation.
        if (savedInstanceState != null) {
            m_currentSelectedPage = savedInstanceState.getString(PAGE_NAME_KEY);
        }
        m_pager = view.findViewById(R.id.view_pager);
        // Registered before the start page is set, so a page change made by setCurrentItem is
        // recorded in the field and in Config as well.
        m_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                OrdersTradesPageType page = OrdersTradesPageType.byPosition(position);
                // Positions without a page type leave the remembered page unchanged.
                if (page != null) {
                    m_currentSelectedPage = page.codeName();
                    Config.INSTANCE.ordersTradesTabName(m_currentSelectedPage);
                }
            }
        });
        PagerAdapter adapter = new PagerAdapter(this);
        // All pages stay alive off screen; Math.max keeps the limit at least 1, because ViewPager2
        // rejects smaller limits other than its default.
        m_pager.setOffscreenPageLimit(Math.max(1, adapter.getItemCount()));
        m_pager.setAdapter(adapter);
        m_tabs = view.findViewById(R.id.tabs);
        new TabLayoutMediator(m_tabs, m_pager, (tab, position) -> {
            OrdersTradesPageType page = OrdersTradesPageType.byPosition(position);
            // Positions without a page type get an empty tab title.
            tab.setText(page != null ? page.title() : "");
        }).attach();
        // false jumps straight to the start page without a scroll animation.
        m_pager.setCurrentItem(startPageIndex(), false);
    }

    /** The saved page, else the destination tab of the arguments, else the persisted one, else the first. */
    public int startPageIndex() {
        // A value below 0 means "not resolved yet"; for example, an unknown saved name resolves
        // below 0, so the destination tab argument is tried next.
        int index = -1;
        if (BaseUtils.isNotNull(m_currentSelectedPage)) {
            index = OrdersTradesPageType.resolvePageNameToIndex(m_currentSelectedPage);
        }
        Bundle args = getArguments();
        if (index < 0 && args != null && BaseUtils.isNotNull(args.getString(DESTINATION_TAB_EXTRA))) {
            index = OrdersTradesPageType.resolvePageNameToIndex(args.getString(DESTINATION_TAB_EXTRA));
        }
        if (index < 0 && BaseUtils.isNotNull(Config.INSTANCE.ordersTradesTabName())) {
            index = OrdersTradesPageType.resolvePageNameToIndex(Config.INSTANCE.ordersTradesTabName());
        }
        // When no source resolves, the index is still -1 and the first page (0) is used.
        return Math.max(index, 0);
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        super.onSaveInstanceGuarded(outState);
        // Nothing is saved until a page has been selected, and then startPageIndex falls back to
        // the arguments and to Config.
        if (BaseUtils.isNotNull(m_currentSelectedPage)) {
            outState.putString(PAGE_NAME_KEY, m_currentSelectedPage);
        }
    }

    /** @return true when the screen lists one contract's or symbol's orders and trades. */
    public boolean isInSearchMode() {
        Bundle args = getArguments();
        return OrdersTradesUtils.isSearchByConIdEx(args) || OrdersTradesUtils.isSearchBySymbol(args);
    }

    /** The page menu lists the shown tab's configuration items (the trades tab's: change tax lots). */
    @Override
    public java.util.List<atws.shared.activity.configmenu.PageConfigContext> configItemsList() {
        // the pager's adapter tags each page "f" and its position
        Fragment page = isAdded() && m_pager != null ? getChildFragmentManager().findFragmentByTag("f" + m_pager.getCurrentItem()) : null;
        // Any result other than an IPageConfigurable page (no added fragment, no pager, or a page
        // without configuration) gives an empty menu list.
        return page instanceof atws.shared.activity.configmenu.IPageConfigurable
                ? ((atws.shared.activity.configmenu.IPageConfigurable) page).configItemsList() : new java.util.ArrayList<>();
    }

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // the pages have their own subscriptions
        return BaseSubscription.NULL_SUBSCRIPTION;
    }

    public class PagerAdapter extends FragmentStateAdapter {

        public PagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Positions map to page types in the order OrdersTradesPageType defines; only three
            // types have real pages.
            OrdersTradesPageType page = OrdersTradesPageType.byPosition(position);
            Fragment fragment;
            if (page == OrdersTradesPageType.ORDERS) {
                fragment = new OrdersFragment();
            } else if (page == OrdersTradesPageType.TRADES) {
                fragment = new TradesFragment();
            } else if (page == OrdersTradesPageType.UNLIMITED_TRADES) {
                fragment = new atws.activity.trades.unlimited.UnlimitedTradesFragment();
            } else {
                // Any other position gets a placeholder numbered from 1 (position 0 gives 1), and
                // it receives no arguments.
                return PlaceHolderFragment.newInstance(position + 1);
            }
            // Each real page gets this fragment's own arguments bundle, which OrdersFragment reads
            // for its conidEx.
            fragment.setArguments(getArguments());
            return fragment;
        }

        @Override
        public int getItemCount() {
            // The count comes from OrdersTradesPageType, so byPosition must resolve every position
            // below it for the tabs and pages to agree.
            return OrdersTradesPageType.pagesQty();
        }
    }
}
