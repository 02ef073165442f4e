/*
 * Extends the drop-down quantity wheel editor with an optional unit selector driven by a
 * QuantityWheelControllerForDropdown. The constructor stores the selector settings and hands them
 * to the controller. When the selector is allowed, it also applies the initial cash mode through
 * unitSelectionToggled. wheelHeight reserves one header row, and a second when the extras ask for
 * the unit switch. reInit builds a new controller inside the existing content and repeats the
 * setup for new extras and a new position.
 */
package atws.shared.activity.wheeleditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.R;
import atws.shared.ui.component.IntegerWheelControllerForDropDown;
import atws.shared.ui.component.QuantityWheelControllerForDropdown;

public class QuantityWheelEditorDialogForDropdown extends DoubleWheelEditorDialogForDropDown {

    public final boolean m_isNewMode;
    public final boolean m_cashMode;
    public final String m_currency;
    public boolean m_unitSelectorAllowed;
    public final QuantityWheelControllerForDropdown.IUnitSelectorListener m_listener;

    public QuantityWheelEditorDialogForDropdown(Activity context, Intent extras, OnClickListener listener,
                                                ViewGroup rootView, View anchor,
                                                QuantityWheelControllerForDropdown.IUnitSelectorListener listener2, String currency,
                                                boolean unitSelectorAllowed, boolean cashMode, boolean isNewMode) {
        super(context, extras, listener, rootView, anchor);
        m_listener = listener2;
        m_currency = currency;
        m_isNewMode = isNewMode;
        m_cashMode = cashMode;
        m_unitSelectorAllowed = unitSelectorAllowed;
        // Relies on the controller made during super; the casts here and below assume the
        // QuantityWheelControllerForDropdown that createController builds.
        initUnitSelectorIfNeeded();
        QuantityWheelControllerForDropdown quantityWheelController = (QuantityWheelControllerForDropdown) controller();
        if (unitSelectorAllowed) {
            quantityWheelController.unitSelectionToggled(cashMode, isNewMode);
        }
    }

    @Override
    public ViewGroup createContent(Context context) {
        return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.wheel_for_quantity_drop_down_new, null);
    }

    @Override
    public int wheelHeight(Intent extras) {
        int wrapperHeight = super.wheelHeight(extras);
        int headerHeight = itemHeight();
        int height = wrapperHeight - headerHeight;
        // Subtracts one header row of itemHeight(), and another when the cash/shares switch extra
        // is true; null extras count as no switch. E.g. 1920 and rows of 39 give 1881, or 1842
        // with the switch.
        boolean unitSelectorNeeded = extras != null && extras.getBooleanExtra("atws.activity.wheeleditor.qty.cash.shares.switch", false);
        if (unitSelectorNeeded) {
            return height - headerHeight;
        }
        return height;
    }

    @Override
    public void createController(ViewGroup parent) {
        controller(new QuantityWheelControllerForDropdown(parent));
    }

    /**
     * Always forwards to the controller; m_unitSelectorAllowed is passed along rather than checked
     * here, so reInit must set it first.
     */
    public final void initUnitSelectorIfNeeded() {
        QuantityWheelControllerForDropdown controller = (QuantityWheelControllerForDropdown) controller();
        controller.unitSelectorEnabled(m_listener, m_currency, m_isNewMode, m_unitSelectorAllowed);
    }

    public void updatePosition(String position, boolean usePositionUnitsSizing) {
        ((QuantityWheelControllerForDropdown) controller()).updatePosition(position, usePositionUnitsSizing);
    }

    public void setWheelContainerVisibility(boolean visibility) {
        controller().setWheelContainerVisibility(visibility);
    }

    /**
     * Order matters: the flag is stored before initUnitSelectorIfNeeded reads it, and the new
     * controller is built on the wheel_editor view of the current content before updatePosition,
     * initController and the callback use controller(). Unlike the constructor,
     * unitSelectionToggled is not called here.
     */
    public void reInit(Intent extras, String position, boolean unitSelectorAllowed, boolean usePositionUnitsSizing) {
        m_unitSelectorAllowed = unitSelectorAllowed;
        createController((ViewGroup) (contentView().findViewById(R.id.wheel_editor)));
        updatePosition(position, usePositionUnitsSizing);
        initController(extras);
        ((IntegerWheelControllerForDropDown) controller()).onClickCallback(m_onClickCallback);
        initUnitSelectorIfNeeded();
    }
}
