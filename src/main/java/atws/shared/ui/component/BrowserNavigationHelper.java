package atws.shared.ui.component;

import android.app.Activity;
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
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
