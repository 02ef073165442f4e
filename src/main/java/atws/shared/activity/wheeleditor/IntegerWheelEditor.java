/*
 * Order-parameter editor for whole numbers. Plus and minus go through IntegerWheelController and
 * are then capped at max(). The drop-down opens an integer wheel dialog seeded with a holder that
 * the subclass provides. Displayed text is forced left to right. Integer.MAX_VALUE is treated as
 * the one invalid value.
 */
package atws.shared.activity.wheeleditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.OrderParamItemWheelEditor;
import atws.shared.ui.component.IntegerWheelController;
import atws.shared.ui.component.WheelAdapterLogicHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import java.util.List;

import utils.StringUtils;

public abstract class IntegerWheelEditor extends OrderParamItemWheelEditor {
    public final ViewGroup m_contentView;
    /**
     * The methods shown here don't read these fields. Stepping and capping use the abstract
     * increment() and max() instead.
     */
    public Integer m_increment = 100;
    public Integer m_max = Integer.MAX_VALUE;

    public IntegerWheelEditor(ViewGroup contentView, OrderEntryDataHolder data, Activity activity, List items, View parentView,
            final int fieldId, final int captionId, final int dropDownButtonId, final int layoutId, final int titleId,
            final int textViewResId, final AOrderParamItem.OrderChangeCallback callback) {
        super(data, activity, items, parentView, fieldId, captionId, dropDownButtonId, layoutId, titleId, textViewResId, callback);
        m_contentView = contentView;
    }

    public void applyIncrement(boolean aStep) {
        // With no current value, stepping starts from 0.
        Integer value = (Integer) currentValue();
        if (value == null)
            value = 0;
        int step = increment();
        int max = max();
        double newVal = aStep ? IntegerWheelController.onPlus(value.intValue(), step, step) 
                : IntegerWheelController.onMinus(value.intValue(), step, step, allowZeroValue());
        // Results at or above max are clamped. For example, with max 1000 a result of 1100 becomes
        // 1000, and anything below max is rounded to the nearest whole number.
        newVal = newVal < max ? Math.round(newVal) : max;
        applyValue(Integer.valueOf((int) newVal));
    }

    public void checkVisibility() {
        super.checkVisibility();
    }

    public boolean allowZeroValue() {
        return false;
    }

    public abstract Integer increment();

    public abstract Integer max();

    public void showDropDownDialog(final Activity context, View anchorView) {
        final Dialog oldDialog = displayingDialog();
        // Only one dialog can be open at a time: a call made while one is recorded does nothing.
        if (oldDialog != null) {
            return;
        }
        Intent intent = new Intent();
        WheelAdapterLogicHolder initValues = createInitValues();
        intent.putExtra("atws.activity.wheeleditor.init_info", initValues);
        IntegerWheelEditorDialog.OnClickListener internalCallback = new IntegerWheelEditorDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, Double value) {
                di.dismiss();
                // The callback needs a non-null value. intValue truncates it, so 12.9 becomes 12.
                applyValue(Integer.valueOf(value.intValue()));
            }
        };
        final IntegerWheelEditorDialog wheelDialog = createIntegerDropDownDialog(context, intent, internalCallback, m_contentView, anchorView);
        // The dialog is recorded before show and, unlike in DoubleWheelEditor, it is shown at once
        // with no delay.
        displayingDialog(wheelDialog);
        wheelDialog.show();
    }

    public abstract WheelAdapterLogicHolder createInitValues();

    public IntegerWheelEditorDialog createIntegerDropDownDialog(Activity ctx, Intent intent, IntegerWheelEditorDialog.OnClickListener callback,
            final ViewGroup contentView, View anchorView) {
        // This returns the plain drop-down dialog. Subclasses override this method to supply a
        // customised one.
        return new IntegerWheelEditorDialogForDropDown(ctx, intent, callback, contentView, anchorView);
    }

    public String getString(Integer ordVal) {
        return ordVal == null ? "" : BaseUIUtil.forceLTRTextDirection(ordVal.toString()).toString();
    }

    @Override
    public String getString(Object qtyObj) {
        return getString((Integer) qtyObj);
    }

    @Override
    public boolean isValidValue(Object value) {
        return isValidValue((Integer) value);
    }

    public boolean isValidValue(Integer value) {
        return isValidInteger(value);
    }

    public static boolean isValidInteger(Integer value) {
        // Integer.MAX_VALUE is the only value rejected here.
        return !BaseUtils.equals(Integer.valueOf(Integer.MAX_VALUE), value);
    }

    public static Integer getPureInteger(String textValue) {
        Integer result;

        try {
            // Non-numeric formatting is removed before parsing. Any text that still doesn't parse,
            // including numbers outside the int range, gives 0 rather than an exception.
            result = Integer.parseInt(StringUtils.removeNonNumericFormatting(BaseUtils.notNull(textValue)));
        } catch (NumberFormatException ignored) {
            result = 0;
        }

        return result;
    }
}
