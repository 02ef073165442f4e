package atws.activity.webdrv.restapiwebapp.balances;

import atws.activity.webdrv.restapiwebapp.RestWebAppScreenActivity;

/**
 * Account balances web app; the starter passes the page's RestWebAppDataHolder in the extras.
 */
public class BalancesWebAppActivity extends RestWebAppScreenActivity {
}
