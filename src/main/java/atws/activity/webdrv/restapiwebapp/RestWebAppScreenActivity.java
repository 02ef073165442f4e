package atws.activity.webdrv.restapiwebapp;

/**
 * Activity showing a plain REST web-app screen (RestWebAppScreenFragment) with the intent extras
 * as the fragment's arguments.
 */
public class RestWebAppScreenActivity extends RestWebAppActivity<RestWebAppScreenFragment> {
    @Override
    public RestWebAppScreenFragment createFragment() {
        return RestWebAppScreenFragment.newInstance(getIntent().getExtras());
    }
}
