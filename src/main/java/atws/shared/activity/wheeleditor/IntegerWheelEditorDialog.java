/*
 * Base for the wheel dialogs that use an IntegerWheelController, which subclasses set through
 * controller(...). On save, it commits the typed text and then reports the controller's value to
 * the callback. After the dialog is shown, the wheel is recentred and repopulated 200 ms later
 * through a Handler.
 */
package atws.shared.activity.wheeleditor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import atws.shared.ui.component.BaseWheelEditorController;
import atws.shared.ui.component.IntegerWheelController;

public abstract class IntegerWheelEditorDialog extends BaseWheelEditorDialog {
    public IntegerWheelController m_controller;
    public final Handler m_handler = new Handler();
    public final OnClickListener m_clickListener;

    public final Runnable m_wheelCenterAdjuster = new Runnable() {
        public void run() {
            if (m_controller != null)
                m_controller.centerWheelAndPopulate();
        }
    };

    public interface OnClickListener {
        void onClick(DialogInterface dialog, Double value);
    }

    public IntegerWheelEditorDialog(Context ctx, final Intent intent, OnClickListener callback) {
        super(ctx, intent);
        m_clickListener = callback;
        // initController runs only after the base constructor has finished its own
        // createController and customizeContent calls. m_clickListener is assigned before it runs.
        initController(intent);
    }

    public abstract void initController(final Intent intent);

    public void saveResult() {
        commitText();
        // No callback is made when no controller has been set.
        if (m_controller != null)
            m_clickListener.onClick(this, (Double) controller().getValue());

    }

    public abstract void commitText();

    public BaseWheelEditorController controller() {
        return m_controller;
    }

    public void controller(IntegerWheelController controller) {
        m_controller = controller;
    }

    @Override
    public void show() {
        super.show();
        // The delayed task does nothing when m_controller is null.
        m_handler.postDelayed(m_wheelCenterAdjuster, 200);
    }
}
