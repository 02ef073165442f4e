/*
 * Hosts the web-driven column chooser for one table layout. The static starters put the layout id,
 * the layout type and an optional security type and title into the intent extras. createFragment
 * hands these extras to the fragment as its arguments. When the web app finishes, the returned
 * intent carries the layout id back to the caller.
 */
package atws.activity.columnchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.webdrv.WebDrivenFragmentActivity;
import atws.app.R;
import atws.shared.ui.table.Layout;
import atws.shared.util.ActivityRequestCodes;

import com.connection.util.BaseUtils;

public class WebAppColumnsChooserActivity extends WebDrivenFragmentActivity<WebAppColumnsChooserFragment> {
    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        // A title passed in the extras overrides the default.
        if (getIntent().hasExtra("atws.activity.title")) {
            setTitle(getIntent().getStringExtra("atws.activity.title"));
        }
    }

    @Override
    public WebAppColumnsChooserFragment createFragment() {
        WebAppColumnsChooserFragment fragment = new WebAppColumnsChooserFragment();
        // All intent extras become the fragment arguments, which is how the layout keys reach its
        // initializeSubscription.
        fragment.setArguments(getIntent().getExtras());
        String activityTitle = getIntent().getExtras().getString("atws.activity.title");
        if (BaseUtils.isNotNull(activityTitle)) {
            setTitle(activityTitle);
        }
        return fragment;
    }

    public static void startActivityForResult(Activity activity, Layout layout) {
        // Each shorter overload passes null for the values it omits, and null values are never put
        // into the intent.
        startActivityForResult(activity, layout, null);
    }

    public static void startActivityForResult(Activity activity, Layout layout, String secType) {
        startActivityForResult(activity, layout, secType, null);
    }

    public static void startActivityForResult(Activity activity, Layout layout, String secType, String windowTitle) {
        final Intent intent = new Intent(activity, WebAppColumnsChooserActivity.class);
        intent.putExtra("atws.layout_id", layout.layoutId());
        intent.putExtra("atws.layout_type", layout.layoutType().id());
        if (BaseUtils.isNotNull(secType)) {
            intent.putExtra("atws.activity.secType", secType);
        }
        if (BaseUtils.isNotNull(windowTitle)) {
            intent.putExtra("atws.activity.title", windowTitle);
        }

        // With CLEAR_TOP and SINGLE_TOP, an instance already on top is reused and gets
        // onNewIntent, which the fragment handles by reinitializing and resubscribing.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, ActivityRequestCodes.REQUEST_EDIT_COLUMNS);
    }

    @Override
    public Intent finishWebAppIntent() {
        final Intent intent = getIntent();
        final String layoutId = (intent != null) ? intent.getStringExtra("atws.layout_id") : null;

        // With no layout id there is nothing to report, so the base intent is used; otherwise the
        // result holds only the layout id.
        if (BaseUtils.isNull(layoutId)) {
            return super.finishWebAppIntent();
        }

        final Intent webAppIntent = new Intent();
        webAppIntent.putExtra("atws.layout_id", layoutId);
        return webAppIntent;
    }

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_nofyi_back;
    }

    @Override
    public boolean isNavigationRoot() {
        return false;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
