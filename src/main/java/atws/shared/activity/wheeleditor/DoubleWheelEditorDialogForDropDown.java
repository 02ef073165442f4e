/*
 * Abstract drop-down dialog for decimal wheels. It adds nothing to the integer drop-down base
 * except DoubleOnClickListener, the callback type that receives the chosen value as a Double.
 */
package atws.shared.activity.wheeleditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

public abstract class DoubleWheelEditorDialogForDropDown extends IntegerWheelEditorDialogForDropDown {

    public DoubleWheelEditorDialogForDropDown(Activity ctx, Intent intent, IntegerWheelEditorDialog.OnClickListener callback, ViewGroup contentView, View anchorView) {
        super(ctx, intent, callback, contentView, anchorView);
    }

    public interface DoubleOnClickListener {
        void onClick(DialogInterface dialog, Double value);
    }
}
