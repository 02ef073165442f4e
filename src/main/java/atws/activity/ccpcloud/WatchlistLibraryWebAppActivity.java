/*
 * Activity hosting the watchlist library web-app fragment, and base of ScannersWebAppActivity. It
 * builds its launch intent with an optional tab and open mode. A new intent that reports changed
 * quotes page content resubscribes the fragment. Every finish reports RESULT_OK. Toolbar calls are
 * applied to every TwsToolbar it holds. It is never a navigation root and ignores navigation type
 * changes.
 */
package atws.activity.ccpcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.View;
import android.view.WindowManager;

import atws.activity.webdrv.WebDrivenFragmentActivity;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.ui.TwsToolbar;

import java.util.ArrayList;
import java.util.List;

public class WatchlistLibraryWebAppActivity<F extends WatchlistLibraryWebAppFragment> extends WebDrivenFragmentActivity<F> {

    @Override
    public F createFragment() {
        // Always creates the base fragment and casts it to F. Subclasses with another fragment
        // type override this, as ScannersWebAppActivity does.
        WatchlistLibraryWebAppFragment fragment = new WatchlistLibraryWebAppFragment<>();
        fragment.setArguments(getIntent().getExtras());
        //noinspection unchecked
        return (F) fragment;
    }

    @Override
    public void finish() {
        // The caller sees RESULT_OK however the activity closes, including a back press.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onNewIntentGuarded(Intent intent) {
        super.onNewIntentGuarded(intent);
        BaseBundle extras = intent != null ? intent.getExtras() : null;
        // quotes page content was modified: resubscribe
        if (extras != null && extras.containsKey("atws.form.quotes.quotesPageContentModified")) {
            F fragment = fragment();
            // Only the presence of the key matters, not its value. The fragment is expected to
            // exist at this point.
            fragment.resubscribeWebAppAndWatchlist();
        }
    }

    public static Intent createIntent(Context context, WatchlistLibraryWebAppSubscription.ScreenOpenMode openMode, WatchlistToCcpStorageMgr.LibraryTab tab) {
        // A null tab or open mode leaves that extra out. The open mode is stored as its codeName
        // string.
        Intent intent = new Intent(context, WatchlistLibraryWebAppActivity.class);
        // skip the feature intro check
        intent.putExtra("atws.skip_check.feature.intro", true);
        if (tab != null) {
            intent.putExtra("atws.activity.ccp_cloud.watchlist.tab", tab);
        }
        if (openMode != null) {
            intent.putExtra("atws.activity.newslistactivity.mode", openMode.codeName());
        }
        return intent;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        onResumeGuardedInt();
    }

    public void onResumeGuardedInt() {
        // make the window touchable again
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void setNavigationType(TwsToolbar.NavDefaultDrawable navigationType) {
        //nothing to do
    }

    @Override
    public boolean isNavigationRoot() {
        // Always false, so this activity is not treated as a navigation root.
        return false;
    }

    @Override
    public void setTitle(String title, int drawableStart) { // set the title text on each toolbar; the icon is ignored
        for (TwsToolbar toolbar : getTwsToolbars()) {
            toolbar.setTitleText(title);
        }
    }

    @Override
    public List<View> addToolbarCustomToolView(
            int layoutId,
            int layoutWidth,
            int layoutHeight,
            int gravity,
            int leftMargin,
            int rightMargin,
            String viewTag
    ) {
        List<View> addedViews = new ArrayList<>();
        for (TwsToolbar toolbar : getTwsToolbars()) {
            // Inflated without attaching so addToolView can place it. Each toolbar gets its own
            // tagged copy, and the list returns them in toolbar order.
            View v = getLayoutInflater().inflate(layoutId, toolbar, false);
            v.setTag(viewTag);
            toolbar.addToolView(v, layoutWidth, layoutHeight, gravity, leftMargin, rightMargin);
            addedViews.add(v);
        }
        return addedViews;
    }

    @Override
    public void clearToolbarToolViews() { // remove tools from each toolbar
        for (TwsToolbar toolbar : getTwsToolbars()) {
            toolbar.removeToolViews();
        }
    }
}
