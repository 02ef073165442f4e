package atws.shared.activity.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.R;
import atws.shared.activity.wheeleditor.DisplayWheelEditorDialogForDropDown;
import atws.shared.activity.wheeleditor.DoubleWheelEditor;
import atws.shared.activity.wheeleditor.DoubleWheelEditorDialogForDropDown;
import atws.shared.activity.wheeleditor.IntegerWheelEditorDialog;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import java.util.ArrayList;

/**
 * Display size of the order: how much of it the market is shown, in whole units. 0 is "hidden"
 * (nothing shown), null is "show all" (no display size: the whole order is shown).
 */
public class OrderParamItemDisplaySize extends DoubleWheelEditor {
    public static final String HIDDEN = L.getString(R.string.HIDDEN);
    public static final String SHOW_ALL = L.getString(R.string.SHOW_ALL);

    public OrderParamItemDisplaySize(ViewGroup contentView, OrderEntryDataHolder dataHolder, Activity activity, View parentView, int fieldId,
                                     int captionId, int dropDownButtonId, int layoutId, int titleId, int textViewResId,
                                     AOrderParamItem.OrderChangeCallback callback) {
        super(contentView, dataHolder, activity, new ArrayList(), parentView, fieldId, captionId, dropDownButtonId, layoutId, titleId,
                textViewResId, callback);
        increment(1.0);
    }

    /** The text of the current value. */
    public String getStringValue() {
        return getString(getValue());
    }

    @Override
    public String getString(Double value) {
        if (value == null) {
            return SHOW_ALL;
        }
        return value == 0 ? HIDDEN : String.valueOf(value.longValue());
    }

    /** HIDDEN gives 0, SHOW_ALL (or text without a number) null, a number its whole part. */
    @Override
    public Double getObject(String text) {
        String value = BaseUtils.notNull(text).trim();
        if (BaseUtils.equals(value, HIDDEN.trim())) {
            return 0.0;
        }
        Long number = null;
        try {
            number = Long.parseLong(utils.StringUtils.removeNonNumericFormatting(value));
        } catch (NumberFormatException ignored) {
            // no number: show all
        }
        return number != null && number >= 0 ? Double.valueOf(number) : null;
    }

    @Override
    public boolean isValidValue(Double value) {
        return value == null || value >= 0;
    }

    @Override
    public DoubleWheelEditorDialogForDropDown createDoubleDropDownDialog(Activity context, Intent intent,
                                                                         IntegerWheelEditorDialog.OnClickListener callback,
                                                                         ViewGroup contentView, View anchorView) {
        return new DisplayWheelEditorDialogForDropDown(context, intent, callback, m_contentView, this, anchorView);
    }
}
