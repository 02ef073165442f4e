/*
 * Hosts the account screen on its own: it builds an AccountFragment from the launching intent and
 * describes itself as a root activity keyed by its class.
 */
package atws.activity.account;

import atws.activity.base.INavigationRootActivity;
import atws.activity.base.IRootActivity;
import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;
import atws.util.RootActivityDescription;

/**
 * Stand-alone host of the account screen.
 */
public class AccountActivity extends RestWebAppActivity<AccountFragment> implements INavigationRootActivity, IRootActivity {

    @Override
    public AccountFragment createFragment() {
        AccountFragment fragment = new AccountFragment();
        // The intent's extras become the fragment's arguments; with no extras the arguments are
        // null.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public RootActivityDescription description() {
        return new RootActivityDescription(AccountActivity.class);
    }
}
