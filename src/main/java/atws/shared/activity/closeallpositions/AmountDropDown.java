/*
 * An integer wheel editor for the percentage of positions to close. It steps by 25, stops at 100
 * and stores its value as a plain integer string. The value is shown through a localized "close X
 * percent" format, except while the inline editor has focus. Typed text goes through applyValue:
 * it is parsed against the current value, truncated to an int and clamped by getValidIntegerValue
 * before it is applied.
 */
package atws.shared.activity.closeallpositions;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.activity.wheeleditor.IntegerWheelEditor;
import atws.shared.i18n.L;
import atws.shared.ui.component.IntegerWheelController;
import atws.shared.ui.component.WheelAdapterLogicHolder;

import java.util.List;
import java.util.UnknownFormatConversionException;

/**
 * Wheel editor for the percentage amount used on the close all positions form.
 */
public class AmountDropDown extends IntegerWheelEditor implements ICAPOrderItem {

    /**
     * Loaded once when the class initializes; getDisplayString passes the value's text as its only
     * format argument.
     */
    public static final String CLOSE_X_PERCENT = L.getString(R.string.CLOSE_X_PERCENT);

    @Override
    public String getDisplayString(Object aValue) {
        return getDisplayString((Integer) aValue);
    }

    public AmountDropDown(ViewGroup parentView, Activity activity, List parent, View spinnersSharedListenerProvider,
                          AOrderParamItem.OrderChangeCallback callback, TextWatcher textWatcher) {
        super(parentView, null, activity, parent, spinnersSharedListenerProvider,
                Integer.MAX_VALUE, R.id.cap_value, R.id.cap_dropdown, R.id.cap_editor, Integer.MAX_VALUE, Integer.MAX_VALUE, callback);

        // The watcher is attached only when both the inline editor view and a watcher exist, so
        // callers may pass a null watcher.
        TextView inlineEditor = inlineTextEditor();
        if (inlineEditor != null && textWatcher != null) {
            inlineEditor.addTextChangedListener(textWatcher);
        }
    }

    @Override
    public Integer increment() {
        return 25;
    }

    @Override
    public Integer max() {
        return 100;
    }

    @Override
    public void applyValue(String val) {
        Integer currValue = (Integer) currentValue();
        // With no value yet, increment() (25) is used as the reference value handed to
        // parseInValue.
        if (currValue == null) {
            currValue = increment();
        }
        // The parsed double is truncated and then clamped. For example, 37.9 becomes 37, 250
        // becomes 100 and 0 becomes 1.
        applyValue(getValidIntegerValue(Double.valueOf(IntegerWheelController.parseInValue(val, currValue.intValue())).intValue()));
    }

    public String getDisplayString(Integer aValue) {
        try {
            TextView textView = inlineTextEditor();
            boolean hasFocus = textView != null && textView.hasFocus();

            // A null value shows as an empty string. While the user is typing, the bare number
            // (for example "50") is shown so it can be edited; otherwise the number is inserted
            // into CLOSE_X_PERCENT.
            return aValue == null ?
                    "" :
                    hasFocus ? aValue.toString() : String.format(CLOSE_X_PERCENT, aValue.toString());
        } catch (UnknownFormatConversionException e) {
            return aValue.toString();
        }
    }

    @Override
    public String getStringToStore() {
        // Assumes a value is set; the result is the decimal integer, for example "75".
        return getValue().toString();
    }

    @Override
    public Integer getObjectFromStoredString(String savedVal) {
        return getObject(savedVal);
    }

    @Override
    public WheelAdapterLogicHolder createInitValues() {
        // The wheel starts at the current value (which must be a non-null Integer) with a step of
        // 25 and a range of 25 to 100. Typed values are clamped to 1..100 instead, so 1 to 24 can
        // still be entered by hand.
        WheelAdapterLogicHolder holder = new WheelAdapterLogicHolder(Double.valueOf(((Integer) getValue()).intValue()), 25.0);

        holder.min(25.0).max(100.0);
        return holder;
    }

    @Override
    public Integer getObject(String savedVal) {
        // Restored strings go through the same clamping as typed input.
        return getValidIntegerValue(getPureInteger(savedVal));
    }

    public final Integer getValidIntegerValue(Integer rawValue) {
        // A null value or one below 1 becomes 1; anything else is capped at max(). For example,
        // 150 becomes 100 and 60 stays 60.
        if (rawValue == null || rawValue < 1) {
            rawValue = 1;
        } else {
            rawValue = Math.min(rawValue, max());
        }
        return rawValue;
    }

    @Override
    public int containerGap() {
        return 0;
    }

    @Override
    public int hiddenFocusRequesterId() {
        return R.id.hidden_focus_requester;
    }

    @Override
    public void update(Object val) {
    }
}
