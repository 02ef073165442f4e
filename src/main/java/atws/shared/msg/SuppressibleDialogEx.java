/*
 * Yes/No suppressible dialog that can be cancelled. The positive callback also serves as the
 * default action. Checking the box disables and hides the negative button, so the only choice left
 * is the positive one, which is also the one that gets recorded; unchecking shows and enables it
 * again.
 */
package atws.shared.msg;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CompoundButton;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

public class SuppressibleDialogEx extends SuppressibleDialog {
    /**
     * Suppressible dialog with Yes/No buttons and the given message.
     */
    public SuppressibleDialogEx(Activity activity, int dialogId, Runnable onClosePositive, Runnable onCloseNegative, String message) {
        this(activity, dialogId, onClosePositive, onCloseNegative);
        setMessage(message);
    }

    /**
     * Suppressible dialog with Yes/No buttons.
     */
    public SuppressibleDialogEx(Activity activity, int dialogId, Runnable onClosePositive, Runnable onCloseNegative) {
        // Button labels default to the localized YES and NO strings.
        this(activity, dialogId, onClosePositive, onCloseNegative, L.getString(R.string.YES), L.getString(R.string.NO));
    }

    /**
     * Suppressible dialog with the given button texts.
     * Checking the check box hides the negative button.
     */
    public SuppressibleDialogEx(Activity act, int dialogId, Runnable onClosePositive, Runnable onCloseNegative, String positiveMessageBtn, String negativeMessageBtn) {
        super(act, dialogId);
        setCancelable(true);
        setPositiveButton(positiveMessageBtn, onClosePositive);
        setNegativeButton(negativeMessageBtn, onCloseNegative);
        setDefaultAction(onClosePositive);
        checkbox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Button btn = SuppressibleDialogEx.this.getButton(DialogInterface.BUTTON_NEGATIVE);
                // getButton can be null before the dialog is created, and a negative button with
                // empty text is left alone. Example: checking makes the button disabled and gone,
                // and unchecking makes it visible and enabled again.
                if (btn != null && BaseUtils.isNotNull(btn.getText())) {
                    btn.setEnabled(!isChecked);
                    BaseUIUtil.visibleOrGone(btn, !isChecked);
                }
            }
        });
    }
}
