/*
 * Hosts the portfolio pages in a ViewPager2 whose tabs use a custom toggle layout, and offers no
 * config menu items. While the fragment is resumed, it keeps one account spinner holder for each
 * toolbar of the host activity, and it stops and drops them all on pause or destroy. Every page
 * switch asks the host TradeLaunchpadActivity to refresh its floating button. The button is kept
 * off on the IMPACT_LENS page. Feedback gets a screen name that depends on the selected page.
 */
package atws.impact.portfolio;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import atws.activity.base.BaseActivity;
import atws.activity.base.TradeLaunchpadActivity;
import atws.activity.portfolio.BasePortfolioContainerFragment;
import atws.activity.portfolio.PortfolioPages;
import atws.app.R;
import atws.impact.app.base.ImpactActivityLogic;
import atws.shared.account.oe2.Oe2AccountSpinnerHolder;
import atws.shared.activity.configmenu.PageConfigContext;

import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ImpactPortfolioContainerFragment extends BasePortfolioContainerFragment<BasePortfolioContainerFragment.BasePortfolioContainerSubscription> {
    /**
     * Filled in onResumeGuarded and emptied by destroyAccSpinnerHolder, so each resume starts from
     * an empty list instead of adding a second set of holders.
     */
    private final List<Oe2AccountSpinnerHolder> m_accountSpinnerHolder = new ArrayList<>();

    @Override
    public TabLayoutMediator.TabConfigurationStrategy createTabsConfigurationStrategy() {
        // The mediator calls this once per tab. If the pager adapter is not available yet, the tab
        // still gets the custom view but no title or content description.
        return (tab, position) -> {
            PagerAdapter adapter = pageAdapter();
            tab.setCustomView(R.layout.impact_prominent_toggle_tab_button);
            if (adapter != null) {
                tab.setText(adapter.getPageTitle(position));
                tab.setContentDescription(adapter.getPageContentDescription(position));
            }
        };
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        // An empty list means this container adds no entries to the page config menu.
        return new ArrayList<>();
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        // The launchpad is enabled only when the base allows it and the selected page is not
        // IMPACT_LENS. The page change callback invalidates the button, so this is checked again
        // after every switch.
        return super.enableImpactTradeLaunchpad() && PortfolioPages.IMPACT_LENS != currentSelectedPage();
    }

    @Override
    public String screenNameForFeedback() {
        // Positions, impact lens and financial lens each map to a fixed feedback name. Any other
        // page, or none, gives null.
        PortfolioPages curPage = currentSelectedPage();
        if (curPage == PortfolioPages.POSITIONS) {
            return "Portfolio";
        } else if (curPage == PortfolioPages.IMPACT_LENS) {
            return "Impact Dashboard";
        } else if (curPage == PortfolioPages.FIN_LENS) {
            return "Financial Lens";
        }
        return null;
    }

    @Override
    public void onViewCreatedGuarded(View rootView, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(rootView, savedInstanceState);
        // Runs after the base view set-up, so the account chooser is added to a toolbar that
        // already exists.
        ImpactActivityLogic.Companion.addAccountChooserToToolbar(accessor());
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // getActivity() is null when the fragment is detached, and then no holders are made.
        // Toolbars come back untyped and are cast to View, one holder each.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            for (Object twsToolbar : activity.getTwsToolbars()) {
                m_accountSpinnerHolder.add(new Oe2AccountSpinnerHolder(activity, (View) twsToolbar));
            }
        }
    }

    @Override
    public void onPauseGuarded() {
        super.onPauseGuarded();
        // Pausing stops every account listener. Without the clear inside, the next resume would
        // keep the stale holders next to the new ones.
        destroyAccSpinnerHolder();
    }

    @Override
    public void onDestroyGuarded() {
        super.onDestroyGuarded();
        // Also releases holders on destroy. After a pause the list is already empty, so no holder
        // is stopped twice.
        destroyAccSpinnerHolder();
    }

    private void destroyAccSpinnerHolder() {
        for (Oe2AccountSpinnerHolder oe2AccountSpinnerHolder : m_accountSpinnerHolder) {
            oe2AccountSpinnerHolder.stopListenAccount();
        }
        m_accountSpinnerHolder.clear();
    }

    /**
     * A single callback instance is kept, so createPageChangeListener hands out the same object
     * every time.
     */
    private final ViewPager2.OnPageChangeCallback m_pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // The cast fails when the host activity is not a TradeLaunchpadActivity. The error is
            // logged and the page change goes on without a button refresh.
            try {
                ((TradeLaunchpadActivity) getActivity()).invalidateTradeLaunchpadFAB();
            } catch (ClassCastException e) {
                logger().err("It looks like we started using ImpactPortfolioContainerFragment in a not TradeLaunchpadActivity as well.", e);
            }
        }
    };

    @Override
    public ViewPager2.OnPageChangeCallback createPageChangeListener() {
        return m_pageChangeListener;
    }

    @Override public int layoutResId() {
        return R.layout.impact_portfolio_container;
    }
}
