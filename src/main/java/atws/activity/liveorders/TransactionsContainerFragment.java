package atws.activity.liveorders;

import android.os.Bundle;

import atws.activity.webdrv.restapiwebapp.RestWebAppScreenFragment;
import atws.impact.lens.ImpactContainerForWebAppWithAccountSelector;

import webdrv.RestWebAppType;

/**
 * "Transactions" page of the impact transaction history: the account's cash transactions shown by
 * the transaction history web app (server link "transaction_history"), with the toolbar account
 * chooser.
 */
public class TransactionsContainerFragment extends ImpactContainerForWebAppWithAccountSelector<RestWebAppScreenFragment> {

    @Override
    public RestWebAppScreenFragment createChildWebAppFragment() {
        Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        if (!args.containsKey(RestWebAppScreenFragment.LINK_TYPE)) {
            args.putString(RestWebAppScreenFragment.LINK_TYPE, RestWebAppType.TRANSACTION_HISTORY.linkType());
        }
        return RestWebAppScreenFragment.newInstance(args);
    }

    @Override
    public String loggerName() {
        return "TransactionsContainerFragment";
    }
}
