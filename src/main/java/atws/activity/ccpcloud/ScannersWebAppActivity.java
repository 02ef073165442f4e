/*
 * Transparent activity hosting the scanner library fragment. It passes its own intent extras to
 * the fragment as arguments.
 */
package atws.activity.ccpcloud;

import android.view.View;

import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.QueryContractStarter;

public class ScannersWebAppActivity extends WatchlistLibraryWebAppActivity<ScannersLibraryWebAppFragment> {

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public ScannersLibraryWebAppFragment createFragment() {
        ScannersLibraryWebAppFragment fragment = new ScannersLibraryWebAppFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public View.OnClickListener getSearchClickListener() {
        // Starts a contract query for a result. SEARCH_CONTRACT_REQUEST_CODE tells the fragment to
        // resubscribe only if the search was cancelled.
        return view -> startActivityForResult(QueryContractStarter.simpleQueryContractIntent(ScannersWebAppActivity.this), ActivityRequestCodes.SEARCH_CONTRACT_REQUEST_CODE);
    }
}
