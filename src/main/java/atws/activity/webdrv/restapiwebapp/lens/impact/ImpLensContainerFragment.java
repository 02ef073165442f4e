package atws.activity.webdrv.restapiwebapp.lens.impact;

import account.Account;

import atws.activity.webdrv.restapiwebapp.common.ContainerForWebAppWithAccountSelector;
import atws.shared.ui.component.AccountChoicerView;

/**
 * The impact lens web app with the account selector above it; only real accounts are offered and
 * choosing one changes the app's account.
 */
public class ImpLensContainerFragment extends ContainerForWebAppWithAccountSelector<ImpLensWebAppFragment> {

    @Override
    public ImpLensWebAppFragment createChildWebAppFragment() {
        return ImpLensWebAppFragment.getImpDashFragmentInstance(getArguments());
    }

    @Override
    public boolean accountAcceptable(Account account) {
        return account.isAccount();
    }

    @Override
    public long accountChooserAllocations() {
        return AccountChoicerView.SHOW_ACCOUNTS_ONLY;
    }

    @Override
    public boolean changeAccountInApp() {
        return true;
    }

    @Override
    public String loggerName() {
        return "ImpLensContainerFragment";
    }
}
