/*
 * Info dialog with a single OK button and no callback, so pressing OK only records suppression if
 * the box is checked and removes the dialog; it can also be cancelled, including by an outside
 * touch.
 */
package atws.shared.msg;

import android.app.Activity;

import atws.shared.R;
import atws.shared.i18n.L;

public class SuppressibleInfoDialog extends SuppressibleDialog {

    public SuppressibleInfoDialog(Activity activity, int id, boolean isShowCheckBox, boolean isSuppressByDefault) {
        super(activity, id, isShowCheckBox, isSuppressByDefault);
        setPositiveButton(L.getString(R.string.OK), null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int layoutId() {
        // A layout of its own, which still needs the check box and label views.
        return R.layout.suppressible_info_dialog;
    }
}
