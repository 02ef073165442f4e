/*
 * Hands a URL to Android as a view intent for whatever app handles it. It logs each request, and
 * when no installed app can take the intent it logs that instead of letting the exception escape.
 */
package atws.shared.ui.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import utils.S;

/**
 * Opens a URL in the browser (or whatever app handles its scheme).
 */
public class BrowserNavigationHelper {

    public static void openURL(Context context, String url) {
        S.log("BrowserNavigationHelper.openURL: " + url, true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires a new task when an activity is started from a context that is not an
        // Activity, and throws otherwise.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            S.log("BrowserNavigationHelper.openURL: no app to handle " + url, true);
        }
    }
}
