/*
 * Hosts a tabbed pager of orders, trades, transactions, recurring investment and carbon
 * transaction pages. The page count, page order and tab titles come from OrdersTradesPageType. On
 * view creation it reads the page count, builds the ViewPager2 and its adapter, attaches the
 * TabLayout, then picks the start page: saved state first, then the destination-tab argument, then
 * the code name stored in Config, else page 0. Every page selection writes the page's code name to
 * a field and to Config, so later launches can restore it. Account spinner holders are built per
 * toolbar on resume and stopped and cleared on pause and destroy, and dialog requests go to added
 * child fragments before the base class.
 */
package atws.impact.transactionhistory;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.base.IBaseFragment;
import atws.activity.carbonoffsets.ImpactCarbonTransactionHistoryFragment;
import atws.activity.liveorders.OrdersFragment;
import atws.activity.liveorders.TransactionsContainerFragment;
import atws.activity.recurringinvesttment.BaseRecurringInvestmentFragment;
import atws.activity.recurringinvesttment.ImpactRecurringInvestmentFragment;
import atws.activity.trades.TradesFragment;
import atws.app.R;
import atws.impact.trades.ImpactTradesFragment;
import atws.shared.account.oe2.Oe2AccountSpinnerHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.orderstrades.OrdersTradesPageType;
import atws.shared.persistent.Config;
import atws.shared.ui.PlaceHolderFragment;
import atws.shared.ui.TwsToolbar;

import com.connection.util.BaseUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import utils.S;

public class ImpactTransactionHistoryFragment extends BaseFragment {

    private ViewPager2 m_pager;

    private TabLayout m_tabs;

    /**
     * Code name of the selected page, written by PageChangeListener and kept across recreation
     * through the instance state key. setCurrentPage checks it first.
     */
    private String m_currentSelectedPage;

    /**
     * Set from OrdersTradesPageType before initPager runs, because the adapter returns it as its
     * item count and the offscreen limit is taken from that count.
     */
    private int m_pageQty;

    private PagerAdapter m_pagerAdapter;

    /**
     * Each page fragment below is built once by its getOrCreate method with this fragment's
     * arguments, then returned again on later createFragment calls for the same page.
     */
    private OrdersFragment m_ordersFragment;

    private TradesFragment m_tradesFragment;

    private TransactionsContainerFragment m_transactionsFragment;

    private ImpactCarbonTransactionHistoryFragment m_carbonTransactionsFragment;

    private BaseRecurringInvestmentFragment m_recurringInvestmentFragment;

    /**
     * Filled with one holder per toolbar on each resume. It is emptied on pause and destroy, so
     * holders do not pile up over repeated resumes.
     */
    private final List<Oe2AccountSpinnerHolder> m_accountSpinnerHolder =  new ArrayList<>();

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.impact_transaction_history, container, false);
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        BaseActivity<?> activity = (BaseActivity<?>) getActivity();
        if (activity != null) {
            for (TwsToolbar toolbar : activity.getTwsToolbars()) {
                m_accountSpinnerHolder.add(new Oe2AccountSpinnerHolder(activity, toolbar));
            }
        }
    }

    @Override
    public void onDestroyGuarded() {
        super.onDestroyGuarded();
        destroyAccSpinnerHolder();
    }

    @Override
    public void onPauseGuarded() {
        super.onPauseGuarded();
        destroyAccSpinnerHolder();
    }

    /**
     * Stops each holder listening, then empties the list. Pause followed by destroy is harmless,
     * because the second call finds an empty list.
     */
    private void destroyAccSpinnerHolder() {
        for (Oe2AccountSpinnerHolder holder : m_accountSpinnerHolder) {
            holder.stopListenAccount();
        }
        m_accountSpinnerHolder.clear();
    }

    @Override
    public void onViewCreatedGuarded(@NonNull View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        if (savedInstanceState != null) {
            m_currentSelectedPage = savedInstanceState.getString("atws.activity.tabbed.page.name");
        }
        // Order matters here: the tabs need the pager's adapter for titles, and setCurrentPage
        // needs the pager with its adapter in place.
        m_pageQty = OrdersTradesPageType.pagesQty();
        initPager(view);
        initTabs(view);
        setCurrentPage();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        super.onSaveInstanceGuarded(outState);
        // Skips the write while no page has been selected, so no null name is saved.
        if (BaseUtils.isNotNull(m_currentSelectedPage)) {
            outState.putString("atws.activity.tabbed.page.name", m_currentSelectedPage);
        }
    }

    private void initPager(@NonNull View monitor) {
        m_pager = monitor.findViewById(R.id.view_pager);
        m_pager.registerOnPageChangeCallback(new PageChangeListener());
        m_pagerAdapter = new PagerAdapter(this);
        // A limit equal to the item count keeps every page loaded next to the visible one, rather
        // than only its neighbours.
        m_pager.setOffscreenPageLimit(m_pagerAdapter.getItemCount());
        m_pager.setAdapter(m_pagerAdapter);
    }

    private void initTabs(@NonNull View monitor) {
        m_tabs = monitor.findViewById(R.id.tabs);
        // Titles come from getPageTitle, which throws for a position that has no page type.
        TabLayoutMediator mediator = new TabLayoutMediator(m_tabs, m_pager, (TabLayout.Tab tab, int position) -> {
            tab.setText(m_pagerAdapter.getPageTitle(position));
        });
        mediator.attach();
    }

    private void setCurrentPage() {
        // -1 means not resolved yet; each later source is tried only while the index is still
        // negative.
        int index = -1;
        if (BaseUtils.isNotNull(m_currentSelectedPage)) {
            index = OrdersTradesPageType.resolvePageNameToIndex(m_currentSelectedPage);
        }
        Bundle bundle = getArguments();
        // The argument is consulted only when the saved name was absent or failed to resolve. For
        // example, a saved name of a disabled page gives -1, so the destination tab is used
        // instead.
        if (bundle != null && index < 0) {
            String pageCodeName = bundle.getString("atws.activity.orderstrades.destination.tab");
            if (BaseUtils.isNotNull(pageCodeName)) {
                index = OrdersTradesPageType.resolvePageNameToIndex(pageCodeName);
            }
        }
        if (index < 0) {
            String pageCodeName = Config.INSTANCE.ordersTradesTabName();
            if (BaseUtils.isNotNull(pageCodeName)) {
                index = OrdersTradesPageType.resolvePageNameToIndex(pageCodeName);
                // The error is logged only for the persisted name; a failed saved name or argument
                // falls through silently.
                if (index == -1) {
                    S.err("ImpactTransHistoryFragment.setCurrentPage can't restore selected page from persistent. Page not found for code name: " + pageCodeName + " or disabled");
                }
            }
        }
        // With no usable source at all, the first page is shown.
        if (index < 0) {
            index = 0;
        }
        m_pager.setCurrentItem(index);
    }

    /**
     * Runs on every page change and stores the new page's code name both in the field (for
     * instance state) and in Config (for later launches).
     */
    public class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int index) {
            OrdersTradesPageType page = OrdersTradesPageType.byPosition(index);
            if (page != null) {
                m_currentSelectedPage = page.codeName();
                Config.INSTANCE.ordersTradesTabName(m_currentSelectedPage);
            } else {
                S.err("ImpactTransactionHistoryFragment.PageChangeListener.onPageSelected can't persist select page. Page not found for index: " + index);
            }
        }
    }

    /**
     * Maps pager positions to page types; both the position-to-fragment and position-to-title
     * lookups go through OrdersTradesPageType.byPosition.
     */
    public class PagerAdapter extends FragmentStateAdapter {

        public PagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            OrdersTradesPageType page = OrdersTradesPageType.byPosition(position);
            if (page != null) {
                switch (page) {
                    case ORDERS: {
                        return getOrCreateOrdersFragment();
                    }
                    case TRADES:
                        return getOrCreateTradesFragment();
                    case TRANSACTIONS:
                        return getOrCreateTransactionsFragment();
                    case RECURRING:
                        return getOrCreateRecurringInvestmentFragment();
                    case CARBON_TRANSACTIONS:
                        return getOrCreateCarbonTransactionsFragment();
                }
                // A page type not handled by the switch gets a placeholder numbered from 1; for
                // example, position 5 gives placeholder 6.
                return PlaceHolderFragment.newInstance(position + 1);
            }
            // A position with no page type is treated as a broken state rather than shown as a
            // blank page.
            throw new IllegalStateException("Can't find page for index: " + position);
        }

        @Override
        public int getItemCount() {
            return m_pageQty;
        }

        public String getPageTitle(int position) {
            OrdersTradesPageType page = OrdersTradesPageType.byPosition(position);
            if (page != null) {
                return page.title();
            }
            throw new IllegalStateException("Can't find page for index: " + position);
        }
    }

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // This container returns NULL_SUBSCRIPTION rather than building a subscription of its own.
        return BaseSubscription.NULL_SUBSCRIPTION;
    }

    private OrdersFragment getOrCreateOrdersFragment() {
        if (m_ordersFragment == null) {
            m_ordersFragment = new ImpactOrdersFragment();
            m_ordersFragment.setArguments(getArguments());
        }
        return m_ordersFragment;
    }

    private TradesFragment getOrCreateTradesFragment() {
        if (m_tradesFragment == null) {
            m_tradesFragment = new ImpactTradesFragment();
            m_tradesFragment.setArguments(getArguments());
        }
        return m_tradesFragment;
    }

    private TransactionsContainerFragment getOrCreateTransactionsFragment() {
        if (m_transactionsFragment == null) {
            m_transactionsFragment = new TransactionsContainerFragment();
            m_transactionsFragment.setArguments(getArguments());
            // Only the transactions page has its subscription created when it is built; the other
            // pages get no such call here.
            m_transactionsFragment.getOrCreateSubscription();
        }
        return m_transactionsFragment;
    }

    private ImpactCarbonTransactionHistoryFragment getOrCreateCarbonTransactionsFragment() {
        if (m_carbonTransactionsFragment == null) {
            m_carbonTransactionsFragment = new ImpactCarbonTransactionHistoryFragment();
            m_carbonTransactionsFragment.setArguments(getArguments());
        }
        return m_carbonTransactionsFragment;
    }

    private BaseRecurringInvestmentFragment getOrCreateRecurringInvestmentFragment() {
        if (m_recurringInvestmentFragment == null) {
            m_recurringInvestmentFragment = new ImpactRecurringInvestmentFragment();
            m_recurringInvestmentFragment.setArguments(getArguments());
        }
        return m_recurringInvestmentFragment;
    }

    /**
     * Empty body with no super call, so the base class onCreateGuarded logic does not run for this
     * fragment.
     */
    @SuppressWarnings("RedundantMethodOverride")
    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    @Override
    public Dialog onCreateDialog(int id, final Bundle args, Activity activity) {
        // Child fragments are scanned only while this fragment is added; otherwise the list is
        // empty and the request goes straight to the base class. The first non-null dialog wins,
        // in the child manager's order.
        List<Fragment> fragments = isAdded() ? getChildFragmentManager().getFragments() : new ArrayList<Fragment>();
        for (Fragment fragment : fragments) {
            if (fragment instanceof IBaseFragment && fragment.isAdded()) {
                Dialog dialog = ((IBaseFragment) fragment).onCreateDialog(id, args, activity);
                if (dialog != null) {
                    return dialog;
                }
            }
        }
        return super.onCreateDialog(id, args, activity);
    }
}
