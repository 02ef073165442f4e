package utils;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.component.IPrivacyModeHolder;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Tells the user, on screens where values may be entered or shown, that privacy mode is on (values
 * are masked). Shown only while privacy mode is on.
 */
public class TwsPrivacyModeSnackbar {

    public boolean showIfNeeded(Activity activity, View anchor) {
        return showIfNeeded(activity, anchor, null);
    }

    public boolean showIfNeeded(Fragment fragment, View anchor) {
        return showIfNeeded(fragment.getActivity(), anchor, null);
    }

    public boolean showIfNeeded(Fragment fragment, View anchor, BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        return showIfNeeded(fragment.getActivity(), anchor, callback);
    }

    /**
     * @param callback told when the snackbar is shown and dismissed; may be null
     * @return true when the snackbar was shown
     */
    public boolean showIfNeeded(Activity activity, View anchor, BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        if (anchor == null || !(activity instanceof IPrivacyModeHolder) || !((IPrivacyModeHolder) activity).privacyMode()) {
            return false;
        }
        Snackbar snackbar = Snackbar.make(anchor, L.getString(R.string.PRIVACY_MODE_IS_ON), Snackbar.LENGTH_LONG);
        if (callback != null) {
            snackbar.addCallback(callback);
        }
        snackbar.show();
        return true;
    }
}
