package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;

/**
 * The "attach orders" button: shown while attached orders are supported; a click marks it clicked
 * (the user asked for attached orders) and is reported to the change callback.
 */
public class AttachOrdersButtonController extends AttachController {
    private boolean m_clicked;

    public AttachOrdersButtonController(View button, Activity activity, AOrderParamItem.OrderChangeCallback callback,
                                        OrderParamItemDropDown orderType) {
        super(button, activity, callback, orderType);
        button.setOnClickListener(v -> {
            m_clicked = true;
            callback().onValueChanged(null, Boolean.TRUE);
        });
    }

    public boolean isClicked() {
        return m_clicked;
    }

    public void clicked(boolean clicked) {
        m_clicked = clicked;
    }
}
