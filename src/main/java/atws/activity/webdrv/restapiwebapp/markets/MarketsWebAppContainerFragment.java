/*
 * Puts the Markets web app under an account selector that offers every account and accepts any
 * choice; choosing one changes the app's account.
 */
package atws.activity.webdrv.restapiwebapp.markets;

import account.Account;

import atws.activity.webdrv.restapiwebapp.common.ContainerForWebAppWithAccountSelector;
import atws.shared.ui.component.AccountChoicerView;

/**
 * The Markets web app with the account selector above it; choosing an account changes the app's
 * account.
 */
public class MarketsWebAppContainerFragment extends ContainerForWebAppWithAccountSelector<MarketsWebAppFragment> {

    @Override
    public MarketsWebAppFragment createChildWebAppFragment() {
        MarketsWebAppFragment fragment = new MarketsWebAppFragment();
        // The child gets this container's own arguments, so whatever the starter put into them
        // reaches the web app unchanged.
        fragment.setArguments(getArguments());
        return fragment;
    }

    @Override
    public boolean accountAcceptable(Account account) {
        return true;
    }

    @Override
    public long accountChooserAllocations() {
        return AccountChoicerView.SHOW_ALL;
    }

    @Override
    public boolean changeAccountInApp() {
        return true;
    }

    @Override
    public String loggerName() {
        return "MarketsWebAppContainerFragment";
    }
}
