package atws.activity.webdrv.restapiwebapp.taxlot;

import atws.activity.webdrv.restapiwebapp.RestWebAppScreenActivity;

import android.content.Context;
import android.content.Intent;

import atws.shared.interfaces.SharedFactory;

import webdrv.RestWebAppType;

/**
 * Tax optimizer (tax lots) web app of a contract; the starter puts the contract, trade and
 * allocation into the extras' RestWebAppDataHolder, the page is the server's "tax_optimizer" link.
 */
public class TaxOptimizerWebAppActivity extends RestWebAppScreenActivity {
    @Override
    public RestWebAppType linkType() {
        return RestWebAppType.TAX_OPTIMIZER;
    }

    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }

    /** Intent opening the tax optimizer of the contract (the factory's tax optimizer helper builds it). */
    public static Intent getStartIntent(Context context, int conid, String title, String companyName, String tradeExecId, String allocationMethod) {
        return SharedFactory.getTaxOptimizerHelper().getStartIntent(context, conid, title, companyName, tradeExecId, allocationMethod);
    }
}
