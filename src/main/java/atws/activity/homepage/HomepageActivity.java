package atws.activity.homepage;

import atws.activity.base.INavigationRootActivity;
import atws.activity.base.IRootActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.util.RootActivityDescription;

/**
 * Stand-alone host of the homepage (older stored last screens name it; new ones open the
 * homepage in the root container).
 */
public class HomepageActivity extends RestWebAppActivity<HomepageFragment> implements INavigationRootActivity, IRootActivity {

    @Override
    public HomepageFragment createFragment() {
        HomepageFragment fragment = new HomepageFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public RootActivityDescription description() {
        return new RootActivityDescription(HomepageActivity.class);
    }
}
