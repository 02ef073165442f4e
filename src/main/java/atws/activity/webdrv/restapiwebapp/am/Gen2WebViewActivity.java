package atws.activity.webdrv.restapiwebapp.am;

import atws.activity.webdrv.restapiwebapp.RestWebAppActivity;

/**
 * Activity showing a Gen2 web app (Gen2WebViewFragment) with the intent extras as the fragment's
 * arguments.
 */
public class Gen2WebViewActivity extends RestWebAppActivity<Gen2WebViewFragment> {
    @Override
    public Gen2WebViewFragment createFragment() {
        Gen2WebViewFragment fragment = new Gen2WebViewFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
