package atws.shared.msg;

import android.app.Activity;
import android.content.DialogInterface;

import atws.shared.R;
import atws.shared.app.AppCompatBaseDialog;
import atws.shared.i18n.L;

import utils.AdvErrorDialogData;

/**
 * Error dialog managed by its activity under a dialog id: shows the error text and one OK button
 * that removes the dialog from the activity. updateMessage refreshes the text when the activity
 * shows the same dialog again.
 */
public class DetailedErrorDialog extends AppCompatBaseDialog {
    private final int m_dialogId;

    public DetailedErrorDialog(final Activity activity, int dialogId, AdvErrorDialogData data) {
        super(activity);
        m_dialogId = dialogId;
        setOwnerActivity(activity);
        setTitle(L.getString(R.string.ERROR));
        setMessage(data != null ? data.msg() : "");
        setButton(DialogInterface.BUTTON_POSITIVE, L.getString(R.string.OK), (dialog, which) -> activity.removeDialog(m_dialogId));
        setCancelable(true);
    }

    public int dialogId() {
        return m_dialogId;
    }

    public void updateMessage(String message) {
        setMessage(message);
    }
}
