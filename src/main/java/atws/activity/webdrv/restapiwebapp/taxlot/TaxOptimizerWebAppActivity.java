package atws.activity.webdrv.restapiwebapp.taxlot;

import atws.activity.webdrv.restapiwebapp.RestWebAppScreenActivity;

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
}
