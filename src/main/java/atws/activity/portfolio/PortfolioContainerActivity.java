/*
 * Activity that hosts PortfolioContainerFragment, handing it the launching intent's extras and
 * taking its config menu items from the fragment when one exists.
 */
package atws.activity.portfolio;

import android.os.Bundle;

import atws.shared.activity.configmenu.PageConfigContext;
import atws.util.RootActivityDescription;

import java.util.List;

public class PortfolioContainerActivity extends BasePortfolioContainerActivity<PortfolioContainerFragment> {

    @Override
    public PortfolioContainerFragment createFragment() {
        PortfolioContainerFragment fragment = new PortfolioContainerFragment();
        Bundle extras = getIntent().getExtras();
        // The intent's extras become the fragment's arguments without change.
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public RootActivityDescription description() {
        return new RootActivityDescription(PortfolioContainerActivity.class);
    }

    @Override
    public List<PageConfigContext> configItemsList() {
        List<PageConfigContext> retVal = super.configItemsList();
        // The fragment's config items replace the inherited ones when a fragment exists; otherwise
        // the inherited list is returned.
        PortfolioContainerFragment fragment = fragment();
        if (fragment != null) {
            retVal = fragment.configItemsList();
        }
        return retVal;
    }

}
