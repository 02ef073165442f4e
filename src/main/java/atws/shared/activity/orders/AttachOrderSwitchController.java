package atws.shared.activity.orders;

import android.app.Activity;
import android.widget.CompoundButton;

/**
 * Switch attaching one kind of order (profit taker or stop loss) to the order: shown while that
 * kind is supported; a toggle is reported to the change callback.
 */
public class AttachOrderSwitchController extends AttachController {
    private final CompoundButton m_switch;
    private final AttachOrderType m_type;

    public AttachOrderSwitchController(CompoundButton switchView, Activity activity, AOrderParamItem.OrderChangeCallback callback,
                                       OrderParamItemDropDown orderType, AttachOrderType type) {
        super(switchView, activity, callback, orderType);
        m_switch = switchView;
        m_type = type;
        switchView.setOnCheckedChangeListener((button, checked) -> callback().onValueChanged(null, checked));
    }

    public AttachOrderType type() {
        return m_type;
    }

    @Override
    public boolean isSupported(int attachOrderTypes) {
        return m_type.isSupported(attachOrderTypes);
    }

    public boolean isChecked() {
        return m_switch.isChecked();
    }
}
