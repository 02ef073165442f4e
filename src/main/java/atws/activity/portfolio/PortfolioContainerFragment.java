/*
 * Hands the container's config menu and feedback screen name over to the page fragment currently
 * shown, falling back to an empty menu or a fixed name when that page cannot supply them.
 */
package atws.activity.portfolio;

import androidx.fragment.app.Fragment;

import atws.activity.base.IBaseFragment;
import atws.app.R;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.activity.configmenu.PageConfigContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Portfolio container of the regular build: positions, financial lens and option exercise tabs.
 * Its config menu is the shown page's one.
 */
public class PortfolioContainerFragment extends BasePortfolioContainerFragment<BasePortfolioContainerFragment.BasePortfolioContainerSubscription>
        implements atws.activity.main.RootContainerActivity.IRootContainerFragment {

    @Override
    public List<PageConfigContext> configItemsList() {
        Fragment page = currentPageFragment();
        if (page instanceof IPageConfigurable) {
            return ((IPageConfigurable) page).configItemsList();
        }
        // A page that is not IPageConfigurable gets an empty list rather than null.
        return new ArrayList<>();
    }

    @Override
    public String screenNameForFeedback() {
        Fragment page = currentPageFragment();
        // A page that is not an IBaseFragment, including a null page, is reported as Portfolio.
        return page instanceof IBaseFragment ? ((IBaseFragment) page).loggerName() : "Portfolio";
    }

    @Override
    public int layoutResId() {
        return R.layout.portfolio_container;
    }
}
