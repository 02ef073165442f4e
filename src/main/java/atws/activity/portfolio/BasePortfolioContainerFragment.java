package atws.activity.portfolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import atws.activity.base.BaseFragment;
import atws.activity.base.IBaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.ui.PlaceHolderFragment;
import atws.ui.table.TableListFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import control.AllowedFeatures;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Tabbed container of the portfolio pages (PortfolioPages shown in this build) in a ViewPager2.
 * The start page comes from the saved state, else from the "atws.activity.tabbed.page.name"
 * argument, else the first page. The container keeps no data; its subscription is empty.
 */
public abstract class BasePortfolioContainerFragment<T extends BasePortfolioContainerFragment.BasePortfolioContainerSubscription> extends BaseFragment<T> {
    public static final String PAGE_NAME_EXTRA = "atws.activity.tabbed.page.name";

    private ViewPager2 m_pager;
    private PagerAdapter m_pageAdapter;
    private String m_selectedPageSymbol;

    public abstract int layoutResId();

    public abstract List<PageConfigContext> configItemsList();

    /** Sets up each tab; the default shows the page title. */
    public TabLayoutMediator.TabConfigurationStrategy createTabsConfigurationStrategy() {
        return (tab, position) -> {
            PagerAdapter adapter = pageAdapter();
            if (adapter != null) {
                tab.setText(adapter.getPageTitle(position));
                tab.setContentDescription(adapter.getPageContentDescription(position));
            }
        };
    }

    /** Extra page change callback of the subclass, or null. */
    public ViewPager2.OnPageChangeCallback createPageChangeListener() {
        return null;
    }

    @Override
    public T createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        @SuppressWarnings("unchecked")
        T subscription = (T) new BasePortfolioContainerSubscription(key);
        return subscription;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutResId(), container, false);
    }

    @Override
    public void onViewCreatedGuarded(View rootView, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(rootView, savedInstanceState);
        getOrCreateSubscription();
        if (savedInstanceState != null) {
            m_selectedPageSymbol = savedInstanceState.getString(PAGE_NAME_EXTRA);
        }
        if (m_selectedPageSymbol == null && getArguments() != null) {
            m_selectedPageSymbol = getArguments().getString(PAGE_NAME_EXTRA);
        }
        m_pager = rootView.findViewById(R.id.view_pager);
        m_pageAdapter = new PagerAdapter(this);
        m_pager.setAdapter(m_pageAdapter);
        m_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                PortfolioPages page = m_pageAdapter.page(position);
                m_selectedPageSymbol = page != null ? page.symbol() : null;
            }
        });
        ViewPager2.OnPageChangeCallback listener = createPageChangeListener();
        if (listener != null) {
            m_pager.registerOnPageChangeCallback(listener);
        }
        TabLayout tabs = rootView.findViewById(R.id.tabs);
        if (tabs != null) {
            new TabLayoutMediator(tabs, m_pager, createTabsConfigurationStrategy()).attach();
        }
        int index = m_pageAdapter.indexOf(PortfolioPages.bySymbol(m_selectedPageSymbol));
        m_pager.setCurrentItem(Math.max(index, 0), false);
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        super.onSaveInstanceGuarded(outState);
        if (m_selectedPageSymbol != null) {
            outState.putString(PAGE_NAME_EXTRA, m_selectedPageSymbol);
        }
    }

    public PagerAdapter pageAdapter() {
        return m_pageAdapter;
    }

    /** @return the page shown now; before the pager exists the requested start page (or null). */
    public PortfolioPages currentSelectedPage() {
        if (m_pager != null && m_pageAdapter != null) {
            return m_pageAdapter.page(m_pager.getCurrentItem());
        }
        return PortfolioPages.bySymbol(m_selectedPageSymbol);
    }

    /** @return the fragment of the page shown now, once the pager made it; else null. */
    public Fragment currentPageFragment() {
        if (m_pager == null || !isAdded()) {
            return null;
        }
        return getChildFragmentManager().findFragmentByTag("f" + m_pageAdapter.getItemId(m_pager.getCurrentItem()));
    }

    /**
     * Shows the page. With maybeClosePartitionsPage, a positions page showing a partition goes back
     * to its list (a page that is a BasePortfolioContainerActivity child handles it on resume).
     *
     * @return false when the page is not shown in this build or the pager does not exist yet.
     */
    public boolean switchToPortfolioPage(PortfolioPageNames pageName, boolean maybeClosePartitionsPage) {
        PortfolioPages page = PortfolioPages.bySymbol(pageName.symbol());
        int index = m_pageAdapter != null ? m_pageAdapter.indexOf(page) : -1;
        if (index < 0) {
            return false;
        }
        m_selectedPageSymbol = page.symbol();
        m_pager.setCurrentItem(index, false);
        return true;
    }

    /**
     * Search listener of the shown page when it offers one (IPortfolioSearchProvider), else null
     * (the activity keeps its default).
     */
    public View.OnClickListener getSearchClickListener(View.OnClickListener defaultListener) {
        Fragment fragment = currentPageFragment();
        if (fragment instanceof IPortfolioSearchProvider) {
            return ((IPortfolioSearchProvider) fragment).getSearchClickListener(defaultListener);
        }
        return null;
    }

    /** Passes window focus on to a table page (the positions page unblocks its scroll listener). */
    public void onWindowFocusChanged(boolean hasFocus) {
        Fragment fragment = currentPageFragment();
        if (fragment instanceof TableListFragment) {
            ((TableListFragment) fragment).onWindowFocusChanged(hasFocus);
        }
    }

    /** The impact trade launchpad button is shown over the portfolio in the impact build. */
    public boolean enableImpactTradeLaunchpad() {
        return AllowedFeatures.impactBuild();
    }

    public String screenNameForFeedback() {
        return null;
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResultGuarded(requestCode, resultCode, data);
        if (!isAdded()) {
            return;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof IBaseFragment && fragment.isAdded()) {
                ((IBaseFragment) fragment).onActivityResultGuarded(requestCode, resultCode, data);
            }
        }
    }

    /** A page that replaces the activity's search action. */
    public interface IPortfolioSearchProvider {
        View.OnClickListener getSearchClickListener(View.OnClickListener defaultListener);
    }

    /** The container's subscription: it keeps no data. */
    public static class BasePortfolioContainerSubscription extends BaseSubscription {
        public BasePortfolioContainerSubscription(SubscriptionKey key) {
            super(key);
        }

        @Override
        public void onSubscribe() {
        }

        @Override
        public void onUnsubscribe() {
        }
    }

    /** The pages shown in this build; each page's fragment is made from its class name. */
    public class PagerAdapter extends FragmentStateAdapter {
        private final List<PortfolioPages> m_pages = new ArrayList<>(PortfolioPages.enabledPages());

        public PagerAdapter(Fragment fragment) {
            super(fragment);
        }

        public PortfolioPages page(int position) {
            return position >= 0 && position < m_pages.size() ? m_pages.get(position) : null;
        }

        public int indexOf(PortfolioPages page) {
            return page != null ? m_pages.indexOf(page) : -1;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            PortfolioPages page = m_pages.get(position);
            try {
                Fragment fragment = getChildFragmentManager().getFragmentFactory()
                        .instantiate(requireContext().getClassLoader(), page.fragmentClassName());
                fragment.setArguments(getArguments() != null ? new Bundle(getArguments()) : new Bundle());
                return fragment;
            } catch (RuntimeException e) {
                logger().err("PagerAdapter.createFragment: can't make page " + page + ": " + e, e);
                return PlaceHolderFragment.newInstance(position + 1);
            }
        }

        @Override
        public int getItemCount() {
            return m_pages.size();
        }

        public CharSequence getPageTitle(int position) {
            PortfolioPages page = page(position);
            return page != null ? page.title() : null;
        }

        public CharSequence getPageContentDescription(int position) {
            return getPageTitle(position);
        }
    }
}
