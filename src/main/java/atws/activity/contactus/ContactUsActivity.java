package atws.activity.contactus;

import atws.activity.webdrv.restapiwebapp.RestWebAppScreenActivity;

/**
 * Contact-us web page; the starter passes its RestWebAppDataHolder (the contact link) in the
 * extras.
 */
public class ContactUsActivity extends RestWebAppScreenActivity {
    @Override
    public boolean enableImpactTradeLaunchpad() {
        return false;
    }
}
