package atws.shared.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

/**
 * Dialogs shown while the read-only access key is asked from the server: the progress (id
 * {@value #RO_KEY_REQUEST_PROGRESS_DIALOG}) and the failure (id {@value #RO_KEY_REQUEST_FAIL_DIALOG}).
 */
public final class ReadOnlyAccessDialogFactory {
    public static final int RO_KEY_REQUEST_PROGRESS_DIALOG = 45;
    public static final int RO_KEY_REQUEST_FAIL_DIALOG = 46;

    private ReadOnlyAccessDialogFactory() {
    }

    /** Waits for the key; not cancelable, the activity removes it when the answer comes. */
    public static Dialog createROKeyRequestProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(L.getString(R.string.RO_KEY_REQUEST_IN_PROGRESS));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    /** Tells the key could not be got; OK removes it. */
    public static Dialog createROKeyRequestFailDialog(final Activity activity) {
        return BaseUIUtil.createDialogBuilder(activity)
                .setMessage(L.getString(R.string.RO_KEY_REQUEST_FAILED))
                .setPositiveButton(L.getString(R.string.OK), null)
                .setOnDismissListener(d -> activity.removeDialog(RO_KEY_REQUEST_FAIL_DIALOG))
                .create();
    }
}
