package atws.activity.webdrv.restapiwebapp;

import android.os.Bundle;

/**
 * Activity showing a plain REST web-app screen (RestWebAppScreenFragment) with the intent extras
 * as the fragment's arguments; linkType() names the server link giving the page's base URL when
 * the extras name none.
 */
public class RestWebAppScreenActivity extends RestWebAppActivity<RestWebAppScreenFragment> {
    @Override
    public RestWebAppScreenFragment createFragment() {
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        if (linkType() != null && !args.containsKey(RestWebAppScreenFragment.LINK_TYPE)) {
            args.putString(RestWebAppScreenFragment.LINK_TYPE, linkType().linkType());
        }
        return RestWebAppScreenFragment.newInstance(args);
    }

    /** The server link giving the page's base URL, or null when the extras give the URL. */
    public webdrv.RestWebAppType linkType() {
        return null;
    }
}
