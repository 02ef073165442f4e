package atws.activity.webdrv;

import android.app.Activity;
import android.content.Intent;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * Activity showing one web-app fragment. Back presses go to the fragment first (which may pass them
 * to the page); finishWebAppActivity closes the screen with finishWebAppIntent() as result.
 */
public abstract class WebDrivenFragmentActivity<F extends WebDrivenFragment> extends BaseSingleFragmentActivity<F> {

    /** The result data given when the web app closes the screen, or null for none. */
    public Intent finishWebAppIntent() {
        return null;
    }

    /** The web app is done: sets the result (when finishWebAppIntent gives one) and finishes. */
    public void finishWebAppActivity() {
        Intent result = finishWebAppIntent();
        if (result != null) {
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        F fragment = fragment();
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** Passes the content's layout changes on to the fragment. */
    @Override
    public void onLayoutChanged(android.view.View contentView, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        F fragment = fragment();
        if (fragment != null) {
            fragment.onLayoutChanged(contentView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }

    /** The fragment decides first: handled, close the screen, or the activity's own handling. */
    @Override
    public void onNavMenuClick(android.view.View view) {
        F fragment = fragment();
        Boolean result = fragment != null ? fragment.onNavMenuClick(view) : Boolean.FALSE;
        if (result == null) {
            return;
        }
        if (result) {
            finishWebAppActivity();
        } else {
            super.onNavMenuClick(view);
        }
    }
}
