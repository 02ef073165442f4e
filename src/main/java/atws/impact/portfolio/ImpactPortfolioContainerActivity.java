/*
 * Activity hosting the Impact portfolio container fragment: it forwards its intent extras to the
 * fragment and copies the fragment's title on resume. It also uses a portfolio-specific title
 * layout.
 */
package atws.impact.portfolio;

import atws.activity.portfolio.BasePortfolioContainerActivity;
import atws.app.R;
import atws.util.RootActivityDescription;

public class ImpactPortfolioContainerActivity extends BasePortfolioContainerActivity<ImpactPortfolioContainerFragment> {

    @Override
    public ImpactPortfolioContainerFragment createFragment() {
        ImpactPortfolioContainerFragment fragement = new ImpactPortfolioContainerFragment();
        // The fragment reads the same extras the activity was started with.
        fragement.setArguments(getIntent().getExtras());
        return fragement;
    }

    public boolean enableImpactTradeLaunchpad() {
        // The trade launchpad is shown only at the navigation root, and only when the base class
        // and the fragment both allow it.
        return isNavigationRoot() && super.enableImpactTradeLaunchpad() && fragment().enableImpactTradeLaunchpad();
    }

    public void onResumeGuarded() {
        super.onResumeGuarded();
        // The title is refreshed on every resume, as the fragment's title may have changed.
        setTitle(fragment().getTitle(), fragment().getTitleView());
    }

    public RootActivityDescription description() {
        return new RootActivityDescription(ImpactPortfolioContainerActivity.class);
    }

    public int customTitleLayoutId() {
        return R.layout.impact_window_title_portfolio_container;
    }
}
