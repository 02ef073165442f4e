package atws.activity.portfolio.ia;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;

/**
 * Opening an account for investment advice: the web app (IAOpenAccountFragment) with the intent
 * extras as the fragment's arguments.
 */
public class IAOpenAccountActivity extends RestWebAppActivity<IAOpenAccountFragment> {
    @Override
    public IAOpenAccountFragment createFragment() {
        IAOpenAccountFragment fragment = new IAOpenAccountFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }
}
