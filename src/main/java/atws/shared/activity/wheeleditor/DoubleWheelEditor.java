/*
 * Order-parameter editor for decimal values. It shows text through a DecimalFormat that rounds
 * down and keeps at least one integer and two fraction digits, and it parses text back to a
 * Double. Plus and minus steps and the drop-down double wheel dialog share one
 * WheelAdapterLogicHolder. createInitValues refills that holder from the current value, the
 * increment and the subclass hooks before each step and each time the dialog opens. Subclasses
 * adjust the behaviour through allowNegativeValue, allowZeroValue, allowValueLessThanStep,
 * fractionalQty and requiredMultiple.
 */
package atws.shared.activity.wheeleditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import atws.shared.R;
import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.OrderParamItemWheelEditor;
import atws.shared.activity.orders.OrderUtils;
import atws.shared.ui.component.DoubleWheelControllerForDropDown;
import atws.shared.ui.component.WheelAdapterLogicHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

import orders.OrderRulesResponse;

import utils.NumberUtils;

public abstract class DoubleWheelEditor extends OrderParamItemWheelEditor {
    public static final Double DEFAULT_VALUE = 0.0;
    public final ViewGroup m_contentView;
    public DecimalFormat m_format;

    /**
     * This serves as both the step and the minimum in createInitValues. The increment(Double)
     * setter can change it later.
     */
    public Double m_increment = 0.01;

    public final WheelAdapterLogicHolder m_wheelLogicHolder;
    public OrderRulesResponse m_rules;

    public DoubleWheelEditor(ViewGroup contentView, OrderEntryDataHolder dataHolder, Activity activity, ArrayList items, View parentView,
            final int fieldId, final int captionId, final int dropDownButtonId, final int layoutId, final int titleId, final int textViewResId
            , AOrderParamItem.OrderChangeCallback callback) {
        super(dataHolder, activity, items, parentView, fieldId, captionId, dropDownButtonId, layoutId, titleId, textViewResId, callback);
        m_contentView = contentView;
        m_format = NumberUtils.getDefaultDecimalFormat();
        // FLOOR means digits beyond the format's maximum are cut off, never rounded up, and with
        // at least two fraction digits 5 is shown as 5.00.
        m_format.setRoundingMode(RoundingMode.FLOOR);
        m_format.setMinimumIntegerDigits(1);
        m_format.setMinimumFractionDigits(2);
        m_format.setGroupingUsed(false);
        EditText inlineTextEditor = inlineTextEditor();
        if (inlineTextEditor != null)
            setInputType(inlineTextEditor);

        // The holder is built once with the first increment. Its later values come from
        // createInitValues.
        m_wheelLogicHolder = new WheelAdapterLogicHolder(DEFAULT_VALUE, m_increment);
    }

    public void setInputType(EditText inlineTextEditor) {
        inlineTextEditor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    @Override
    public void applyValue(String text) {
        Double currValue = (Double) currentValue();
        // The value passed to parseToDouble is the current value, or the increment when no value
        // is set.
        double defVal = currValue == null ? m_increment : currValue;
        Double result = DoubleWheelControllerForDropDown.parseToDouble(text, defVal, null);
        applyValue(result);
    }

    public void applyIncrement(boolean aStep) {
        Double value = (Double) currentValue();
        if (value == null)
            value = DEFAULT_VALUE;
        Double step = m_increment;

        // The holder's value, step and minimum are reset first, so the check below sees the
        // current settings rather than those from an earlier call.
        createInitValues(value);// reapply logic holder to the current value

        // When the holder allows a smaller step, the step is recalculated for this value and
        // direction. Otherwise the plain increment is used.
        if (m_wheelLogicHolder.isSmallerStepPossible()) {
            m_wheelLogicHolder.value(value).step(step);
            m_wheelLogicHolder.initSteps();

            step = m_wheelLogicHolder.getStep(value, aStep);
        }

        // The value is first passed through roundIfNeeded with the same step and direction. onPlus
        // or onMinus then applies the step while respecting the negative and zero flags.
        double valueToIncrement = Double.valueOf(OrderUtils.roundIfNeeded(value, step, aStep));

        double newValue = aStep ? DoubleWheelControllerForDropDown.onPlus(valueToIncrement, step, allowNegativeValue(), allowZeroValue())
                : DoubleWheelControllerForDropDown.onMinus(valueToIncrement, step, allowNegativeValue(), allowZeroValue());
        applyValue(Double.valueOf(newValue));
    }

    @Override
    public void showDropDownDialog(final Activity context, View anchorView) {
        // Only one dialog can be open at a time: a call made while one is recorded does nothing.
        final Dialog oldDialog = displayingDialog();
        if (oldDialog != null) {
            return;
        }
        final DoubleWheelEditorDialogForDropDown.DoubleOnClickListener callback = new DoubleWheelEditorDialogForDropDown.DoubleOnClickListener() {
            @Override
            public void onClick(DialogInterface di, Double value) {
                di.dismiss();
                applyValue(value != null ? value : null);
            }
        };
        Double doubleWheelValue = (Double) getValue();
        Intent intent = new Intent();
        WheelAdapterLogicHolder initValues = createInitValues(doubleWheelValue);
        // The holder is passed under this key, the same key IntegerWheelEditor uses.
        intent.putExtra("atws.activity.wheeleditor.init_info", initValues);

        IntegerWheelEditorDialog.OnClickListener internalCallback = new IntegerWheelEditorDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, Double value) {
                di.dismiss();
                // The wheel value is handed to the outer callback, which dismisses the dialog and
                // applies the value.
                callback.onClick(di, value != null ? value : null);
            }
        };
        final DoubleWheelEditorDialogForDropDown wheelDialog = createDoubleDropDownDialog(context, intent, internalCallback, m_contentView, anchorView);
        // show the wheel after a short delay
        context.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                wheelDialog.show();
            }
        }, 110);
        // The dialog is recorded straight away, before the delayed show, so a second tap within
        // those 110 ms hits the early return above.
        displayingDialog(wheelDialog);
    }

    public WheelAdapterLogicHolder createInitValues(Double doubleWheelValue) {
        m_wheelLogicHolder.value(doubleWheelValue).step(m_increment).min(m_increment);
        m_wheelLogicHolder.allowValueLessThanStep(allowValueLessThanStep());
        m_wheelLogicHolder.fractionalQty(fractionalQty());
        m_wheelLogicHolder.multiplier(requiredMultiple());

        return m_wheelLogicHolder;
    }

    public DoubleWheelEditorDialogForDropDown createDoubleDropDownDialog(Activity context, Intent intent, IntegerWheelEditorDialog.OnClickListener callback,
            final ViewGroup contentView, View anchorView) {
        return new DoubleWheelEditorDialogForDropDown(context, intent, callback, m_contentView, anchorView) {
            @Override
            public void createController(ViewGroup contentFrame) {
                // The controller takes the increment and formatter as they are when the dialog is
                // created, and it allows any value from 0 up to Double.MAX_VALUE.
                DoubleWheelControllerForDropDown controller = new DoubleWheelControllerForDropDown(contentFrame, DoubleWheelEditor.this.m_increment);
                controller.format(DoubleWheelEditor.this.m_format);
                controller.min(0);
                controller.max(Double.MAX_VALUE);
                controller(controller);
            }
        };
    }

    @Override
    public String getString(Object qtyObj) {
        return getString((Double) qtyObj);
    }

    public String getString(Double ordVal) {
        // Null is shown as empty text. Other values use the floor format, with the text direction
        // forced left to right.
        return ordVal == null ? "" : BaseUIUtil.forceLTRTextDirection(m_format.format(ordVal)).toString();
    }

    @Override
    public Double getObject(String textValue) {
        try {
            // Unicode formatting characters, such as the direction marks that getString may add,
            // are removed so that displayed text parses back. DecimalFormat.parse reads a leading
            // number and ignores what follows. Text with no leading number gives DEFAULT_VALUE,
            // 0.0.
            textValue = BaseUIUtil.removeUnicodeFormattingCharacters(BaseUtils.notNull(textValue).trim());
            Double newValue = m_format.parse(textValue).doubleValue();
            return newValue;
        } catch (NumberFormatException | ParseException ignored) {
            return DEFAULT_VALUE;
        }
    }

    @Override
    public boolean isValidValue(Object value) {
        return isValidValue((Double) value);
    }

    public boolean isValidValue(Double value) {
        // A Double counts as valid when OrderUtils.isValidDouble accepts it.
        return OrderUtils.isValidDouble(value);
    }

    @Override
    public void update(Object obj) {

    }

    /**
     * By default negative values are allowed, and they are passed on to onPlus and onMinus.
     */
    public boolean allowNegativeValue() {
        return true;
    }

    /**
     * The default is false, and createInitValues copies this setting into the holder.
     */
    public boolean allowValueLessThanStep() {
        return false;
    }

    /**
     * By default zero is allowed as a stepping result.
     */
    public boolean allowZeroValue() {
        return true;
    }

    public DecimalFormat formatter() {
        return m_format;
    }

    /**
     * The default is 0, and createInitValues copies this into the holder.
     */
    public int fractionalQty() {
        return 0;
    }

    /**
     * The default is null, meaning no required multiple is passed to the holder.
     */
    public Integer requiredMultiple() {
        return null;
    }

    public Double increment() {
        return m_increment;
    }

    public void increment(Double m_increment) {
        this.m_increment = m_increment;
    }

    public WheelAdapterLogicHolder wheelLogicHolder() {
        return m_wheelLogicHolder;
    }

    @Override
    public int hiddenFocusRequesterId() {
        return R.id.hidden_focus_requester;
    }

    @Override
    public OrderRulesResponse orderRules() {
        return m_rules;
    }

    @Override
    public void orderRules(OrderRulesResponse rules) {
        m_rules = rules;
    }
}
