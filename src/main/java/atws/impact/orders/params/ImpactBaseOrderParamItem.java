/*
 * Base class for the rows of an order-entry form. Each item keeps its current value, the row view,
 * an optional list of choices and the latest order rules, and hands editor work to an
 * ImpactOrderParamUiHolder made by createOrderParamUiHolder. User input goes through
 * applyUserInput or applyUserInputValueOnly: they store the value, mark the item as changed by the
 * user, notify the registered change callback and redraw the row label's invalid state. Subclasses
 * supply update from order data and, where needed, parsing, display and validity of their values.
 * Until orderRules is given a response, a template response stands in.
 */
package atws.impact.orders.params;

import android.view.View;

import atws.shared.activity.orders.AOrderParamItem;
import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.OrderUtils;
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.util.IDestroyable;

import com.connection.util.BaseUtils;

import java.util.Collections;
import java.util.List;

import orders.AbstractOrderData;
import orders.OrderParamItemDescription;
import orders.OrderPresets;
import orders.OrderRulesResponse;

import utils.S;

public abstract class ImpactBaseOrderParamItem
        extends AOrderParamItem
        implements IDestroyable {

    /**
     * Current value, set by setEditorValue or the user-input methods and returned by getValue.
     */
    public Object m_value;
    public final View m_row;
    /**
     * Choices for list-type rows, filled by subclasses through setData, such as the account list
     * built from order rules.
     */
    public List m_data;
    /**
     * Latest rules passed to orderRules(OrderRulesResponse); read through orderRules(), which
     * returns a template while this is null.
     */
    public OrderRulesResponse m_orderRules;
    public final IOe2OrderEditActionProvider m_oeProvider;

    public ImpactBaseOrderParamItem(IOe2OrderEditActionProvider oeProvider, OrderParamUiResParams params) {
        super(params);
        m_oeProvider = oeProvider;
        // The container view is the whole row, so visibility checks and changes act on all of it.
        m_row = params.container();

        // The instanceof test is false for a null holder, so the action provider is only handed to
        // a holder that exists.
        ImpactOrderParamUiHolder uiHolder = uiHolder();
        if (uiHolder instanceof ImpactOrderParamUiHolder) {
            uiHolder.orderActionProvider(oeProvider);
        }
    }

    @Override
    public boolean isVisible() {
        // Only VISIBLE counts as visible; INVISIBLE and GONE both report hidden.
        return m_row.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setContainerVisible(boolean visible) {
        // Hidden rows use GONE so they take no layout space.
        m_row.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEditorValue(Object value) {
        // The value is stored before the decoration step because the label check reads getValue().
        m_value = value;
        applyRowLabelInvalidDecoration();
    }

    @Override
    public void update(Object value) {
        // Routes generic updates to the subclass overload; any value that is not AbstractOrderData
        // throws ClassCastException.
        update((AbstractOrderData) value);
    }

    public abstract void update(AbstractOrderData odata);

    public List allowedValues() {
        // Empty by default, so the single-choice check in setLabel never hides rows that offer no
        // list.
        return Collections.emptyList();
    }

    public void setValueSilently(Object value) {
        // This method itself does not assign m_value; it only passes the value to the holder.
        uiHolder().setEditorValueSilently(value);
    }

    /**
     * Applies new value to the current param item without updating the associated UI.
     * @param value parameter value
     */
    public final void applyUserInputValueOnly(Object value) {
        // Unlike applyUserInput there is no equality check and no setEditorValue call, so subclass
        // editor refreshes are skipped and a repeated value still fires the callback.
        m_value = value;
        changedByUser(true);
        executeCallBack(value);
        applyRowLabelInvalidDecoration();
    }

    public void applyUserInput(Object value) {
        // An equal value (BaseUtils.equals) is ignored, so re-entering the current value neither
        // marks the item changed nor fires the callback; setEditorValue runs first so the callback
        // sees the new value through getValue.
        if (!BaseUtils.equals(value, getValue())) {
            setEditorValue(value);
            changedByUser(true);
            executeCallBack(value);
        }
    }

    public final void executeCallBack(Object value) {
        // The callback is read once into a local so the null check and the call use the same
        // reference.
        OrderChangeCallback callbackCopy = callback();
        if (callbackCopy != null) {
            callbackCopy.onValueChanged(this, value);
        }
    }

    @Override
    public String unsupportedPresetMessage() {
        // A preset error message from the rules wins; with no presets or no message, the
        // superclass message is returned.
        OrderPresets presets = orderRules().orderPresets();
        String errorMessage = presets != null ? presets.errorMessage() : null;
        if (BaseUtils.isNotNull(errorMessage))
            return errorMessage;
        return super.unsupportedPresetMessage();
    }

    @Override
    public void orderRules(OrderRulesResponse orderRules) {
        m_orderRules = orderRules;
    }

    @Override
    public OrderRulesResponse orderRules() {
        if (m_orderRules == null) {
            // The template is built on each call and not stored, so a later orderRules(...) still
            // takes effect.
            return OrderRulesResponse.createTemplate();
        }
        return m_orderRules;
    }

    public void applyIncrement(boolean incrementButton) {
        // Default for rows without steppers: logs a warning and leaves the value unchanged.
        S.warning(this.getClass().getName() + " doesn't support applyIncrement");
    }

    @Override
    public ImpactOrderParamUiHolder uiHolder() {
        return (ImpactOrderParamUiHolder) super.uiHolder();
    }

    public List getData() {
        return m_data;
    }

    public void setData(List dataParam) {
        m_data = dataParam;
    }

    public Double parseStringPrice(String switchTo, OrderRulesResponse rulesResponse) {
        // Null input becomes an empty string; input that is empty after trimming gives 0.0 without
        // parsing, e.g. "   " gives 0.0.
        String stringValue = BaseUtils.notNull(switchTo).trim();

        if (BaseUtils.isNull(stringValue)) {
            return 0.0;
        }

        // Any other text is parsed as a price under the given rules.
        return OrderUtils.parsePriceValue(BaseUtils.notNull(switchTo), rulesResponse);
    }

    @Override
    public OrderParamUiHolder createOrderParamUiHolder(OrderParamUiResParams params) {
        // Default holder with no editor type; list and price rows override this to pass their own
        // type.
        return new ImpactOrderParamUiHolder(null, this, params);
    }

    @Override
    public void applyRowLabelInvalidDecoration() {
        // In order-status mode the label is never marked invalid; otherwise isValidValue of the
        // current value decides.
        applyRowLabelInvalidDecoration(m_oeProvider.isOrderStatusMode() || isValidValue(getValue()));
    }

    @Override
    public void setLabel(boolean hiddenDueAutofill) {
        // hide row in case of single value in drop-down
        super.setLabel(hiddenDueAutofill || (allowedValues().size() == 1 && hasValidValue()));
    }

    @Override
    public Object getObject(String binding) {
        // No text-to-value conversion by default; the limit price row overrides this to parse text
        // into a price.
        return null;
    }

    @Override
    public String getString(Object value) {
        return null;
    }

    @Override
    public Object getValue() {
        return m_value;
    }

    @Override
    public void destroy() {
        // Releases the editor holder only if one was created.
        OrderParamUiHolder uiHolder = uiHolder();
        if (uiHolder != null) {
            uiHolder.destroy();
        }
    }

    public IOe2OrderEditActionProvider oeProvider() {
        return m_oeProvider;
    }

    /** True while an existing order is modified. */
    public boolean inEditMode() {
        return m_oeProvider.isEditMode();
    }

    /** The order field the row edits; null for rows showing no order field. */
    public OrderParamItemDescription getFieldDescription() {
        return null;
    }

    /** Id of the hidden view that takes the focus off the row's editor; 0 for none. */
    public int hiddenFocusRequesterId() {
        return 0;
    }

    /** What is wrong with the row's value; null when it is valid. */
    public String errorIfInvalid() {
        return null;
    }
}
