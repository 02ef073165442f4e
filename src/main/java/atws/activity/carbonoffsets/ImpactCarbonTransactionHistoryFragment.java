package atws.activity.carbonoffsets;

import android.os.Bundle;

import atws.activity.webdrv.restapiwebapp.RestWebAppScreenFragment;

import webdrv.RestWebAppType;

/**
 * Carbon offsets page of the impact transaction history: the carbon offsets web app (server link
 * "carbon_offsets"), which lists the account's carbon offset transactions. The page's own
 * arguments (destination tab and other extras) are kept; the link type is added when missing.
 */
public class ImpactCarbonTransactionHistoryFragment extends RestWebAppScreenFragment {

    @Override
    public void setArguments(Bundle args) {
        Bundle withLink = args != null ? new Bundle(args) : new Bundle();
        if (!withLink.containsKey(LINK_TYPE)) {
            withLink.putString(LINK_TYPE, RestWebAppType.CARBON_OFFSETS.linkType());
        }
        super.setArguments(withLink);
    }

    @Override
    public String loggerName() {
        return "ImpactCarbonTransactionHistoryFragment";
    }
}
