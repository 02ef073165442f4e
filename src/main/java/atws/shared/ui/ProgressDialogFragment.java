package atws.shared.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

/**
 * Dialog fragment showing an indeterminate progress spinner with an optional message, while some
 * work runs. Call {@link #init(boolean, String)} before showing it.
 */
public class ProgressDialogFragment extends DialogFragment {
    private static final String CANCELABLE = "atws.progress.cancelable";
    private static final String MESSAGE = "atws.progress.message";

    /**
     * @param cancelable whether back or a touch outside may close the dialog
     * @param message text shown beside the spinner; null for none
     */
    public void init(boolean cancelable, String message) {
        Bundle args = new Bundle();
        args.putBoolean(CANCELABLE, cancelable);
        args.putString(MESSAGE, message);
        setArguments(args);
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        boolean cancelable = args == null || args.getBoolean(CANCELABLE, true);
        String message = args != null ? args.getString(MESSAGE) : null;
        setCancelable(cancelable);

        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(requireContext()).inflate(R.layout.progress_dialog, null);
        TextView messageView = content.findViewById(R.id.progress_message);
        messageView.setText(message);
        BaseUIUtil.visibleOrGone(messageView, !TextUtils.isEmpty(message));
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
