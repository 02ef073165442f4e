package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;

public class DescriptionController extends AttachController {

    public final TextView m_attachOrderNotAvailable;
    public final TextView m_attachOrderAvailable;
    public final AttachOrdersButtonController m_attachOrdersBtnCtrl;
    public final AttachOrderSwitchController[] m_attachOrderSwitchCtrls;
    public String m_tradingCurrency;
    public boolean m_isCashQuantity;
    public boolean m_isSimplified;

    /**
     * Controls the texts telling whether attached orders are available.
     *
     * @param activePanel common panel layout - used as a parent view for findViewById
     * @param activity  base activity
     * @param dropDown  drop down control
     * @param attachOrdersBtnCtrl   controller of the attach orders button
     * @param attachOrderSwitchCtrls    controllers of the attach order switches
     */
    public DescriptionController(View activePanel, Activity activity, OrderParamItemDropDown dropDown, AttachOrdersButtonController attachOrdersBtnCtrl, AttachOrderSwitchController... attachOrderSwitchCtrls) {
        super(activePanel, activity, dropDown);
        m_attachOrdersBtnCtrl = attachOrdersBtnCtrl;
        m_attachOrderSwitchCtrls = attachOrderSwitchCtrls;
        m_attachOrderNotAvailable = activePanel.findViewById(R.id.attachOrderNotAvailable);
        m_attachOrderAvailable = activePanel.findViewById(R.id.attachOrderAvailable);
    }

    @Override
    public boolean isSupported(int acceptableLevel) {
        // Supported when any attach order type (profit taker 1, stop loss 2) is acceptable.
        return acceptableLevel > 0;
    }

    @Override
    public void checkVisibility() {
        super.checkVisibility();
        boolean dlEnabled = isVisible() && m_attachOrdersBtnCtrl.isClicked();// enabled only when visible, clicked and no switch is checked
        for (AttachOrderSwitchController switchControl : m_attachOrderSwitchCtrls) {
            // Any checked switch disables the "available" text.
            dlEnabled = dlEnabled && !switchControl.isChecked();
        }
        // "Available" is shown only outside simplified view, without cash quantity, and when
        // enabled above.
        m_attachOrderAvailable.setVisibility(m_isSimplified || m_isCashQuantity || !dlEnabled ? View.GONE : View.VISIBLE);
        // "Not available" depends only on cash quantity and simplified view, not on the button or
        // switches.
        m_attachOrderNotAvailable.setVisibility(!m_isCashQuantity || m_isSimplified ? View.GONE : View.VISIBLE);
    }

    public void setCashQuantity(boolean isCashQuantity, String tradingCurrency) {
        m_isCashQuantity = isCashQuantity;
        m_tradingCurrency = tradingCurrency;
        // The text is rebuilt with the new currency on every call, then visibility is recomputed.
        m_attachOrderNotAvailable.setText(L.getString(R.string.ATTACH_ORDER_NOT_AVAILABLE, tradingCurrency));
        checkVisibility();
    }

    public void setSimplifiedView(boolean isSimplified) {
        m_isSimplified = isSimplified;
        checkVisibility();
    }
}
