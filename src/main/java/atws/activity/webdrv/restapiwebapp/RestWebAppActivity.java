package atws.activity.webdrv.restapiwebapp;

import atws.activity.webdrv.WebDrivenFragmentActivity;

/**
 * Activity showing one REST web-app fragment; createFragment gives it the intent extras (with the
 * RestWebAppDataHolder) as arguments.
 */
public abstract class RestWebAppActivity<F extends RestWebAppFragment> extends WebDrivenFragmentActivity<F> {

    /** Whether the trade launchpad shows on this screen. */
    public boolean enableImpactTradeLaunchpad() {
        return true;
    }
}
