/*
 * Alert dialog that shows the styled "JS_MESSAGE" extra with a single OK button. Both OK and
 * cancel remove dialog 84 from the owning activity. show and dismiss do nothing once the context
 * is destroyed.
 */
package atws.activity.contractdetails;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import atws.app.R;
import atws.shared.app.BaseDialog;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

public final class JsAlertDialog extends AlertDialog {

    public JsAlertDialog(Activity activity, Bundle extras) {
        super(activity);
        setMessage(BaseUIUtil.convertToStyledText(extras.getString("JS_MESSAGE")));
        setButton(BUTTON_POSITIVE, L.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // removeDialog rather than a plain dismiss, so the activity drops its managed
                // instance and a later showDialog(84) builds a new dialog from fresh extras.
                getOwnerActivity().removeDialog(84);
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                getOwnerActivity().removeDialog(84);
            }
        });
    }

    @Override
    public void dismiss() {
        // Guards against touching the window of an activity that is already destroyed.
        if (BaseDialog.isDestroyed(getContext())) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void show() {
        if (BaseDialog.isDestroyed(getContext())) {
            return;
        }
        super.show();
    }

}
