/*
 * Abstract base for price rows whose value is an OrderParamValueHolder wrapping a Price. It casts
 * the generic value methods to that holder type and formats prices with the current rules' price
 * rule; a currency prefix is considered only while the editor is unfocused. Increment and
 * decrement go through the price wheel controller, starting from an initial price when the row is
 * empty. Subclasses decide whether a price is required and supported, which drives validity and
 * the row's visibility and editor enablement.
 */
package atws.impact.orders.params;

import android.text.InputType;
import android.widget.EditText;

import atws.app.R;
import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.OrderParamValueHolder;
import atws.shared.activity.orders.OrderUtils;
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.i18n.L;
import atws.shared.ui.component.PriceWheelEditorController;

import control.Price;
import control.PriceRule;
import control.Record;

import orders.OrderRulesResponse;

import utils.S;

public abstract class ImpactBaseOrderParamPrice
        extends ImpactBaseOrderParamItem {

    public ImpactBaseOrderParamPrice(IOe2OrderEditActionProvider oeProvider, OrderParamUiResParams params) {
        super(oeProvider, params);
    }

    @Override
    public String getString(Object value) {
        // The generic entry points here and below cast to OrderParamValueHolder; any other value
        // type throws ClassCastException.
        return getString((OrderParamValueHolder) value);
    }

    @Override
    public boolean isValidValue(Object value) {
        return isValidValue((OrderParamValueHolder) value);
    }

    @Override
    public void setEditorValue(Object value) {
        setEditorValue((OrderParamValueHolder) value);
    }

    @Override
    public void orderRules(OrderRulesResponse orderRules) {
        super.orderRules(orderRules);
        // When the price rule allows negative prices, the signed flag is OR-ed onto the current
        // input type so existing number flags are kept.
        if (orderRules.getPriceRule().allowNegativePrice()) {
            OrderParamUiHolder holder = uiHolder();
            if (holder != null) {
                // The editor is treated as an EditText.
                EditText editor = (EditText) holder.editor();
                editor.setInputType(editor.getInputType() | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
        }
    }

    @Override
    public void applyIncrement(boolean incrementButton) {
        // Computes the next price from the current one and stores it through setEditorValue so the
        // editor text is refreshed. It then announces the row label and new value for
        // accessibility.
        setEditorValue(new OrderParamValueHolder(increaseValue((OrderParamValueHolder) getValue(), oeProvider(), orderRules(), incrementButton)));
        uiHolder().editor().announceForAccessibility(L.getString(R.string.ACCESSIBILITY_VALUE_UPDATED, uiHolder().rowLabel().getText(), getValue()));
    }

    public void setEditorValue(OrderParamValueHolder paramValue) {
        super.setEditorValue(paramValue);
        ImpactOrderParamUiHolder uiHolder = uiHolder();
        if (uiHolder != null) {
            // A focused editor shows the bare number for editing; unfocused it may carry a
            // currency prefix.
            String stringValue = getDisplayString(paramValue, uiHolder.editor().hasFocus());
            uiHolder.updateEditor(stringValue);
        }
    }

    public final String getDisplayString(OrderParamValueHolder paramValue, boolean hasFocus) {
        // The holder must be non-null here; a holder with no price renders as an empty string.
        Price price = (Price) paramValue.paramValue();
        Double priceValue = null;
        if (price != null) {
            priceValue = price.valueDouble();
        }

        String tradingCurrency = orderRules().tradingCurrency();

        // The prefix is only looked up when unfocused; OrderUtils decides whether the trading
        // currency needs one.
        String currencyPreFix = !hasFocus ? OrderUtils.getCurrencyPrefixIfNeeded(tradingCurrency) : null;

        // Null or invalid doubles render as an empty string.
        return OrderUtils.isValidDouble(priceValue) ?
                OrderUtils.getPriceString(priceValue, orderRules().getPriceRule(), currencyPreFix) : "";
    }

    public String getString(OrderParamValueHolder value) {
        // Same formatting as getDisplayString but never with a currency prefix.
        Price price = (Price) value.paramValue();
        Double priceValue = null;
        if (price != null) {
            priceValue = price.valueDouble();
        }
        return OrderUtils.isValidDouble(priceValue) ?
                OrderUtils.getPriceString(priceValue, orderRules().getPriceRule()) : "";
    }

    public boolean isValidValue(OrderParamValueHolder vparam) {
        // A null holder or price becomes Double.MAX_VALUE and is then judged by
        // OrderUtils.isValidDouble. A price whose double is null counts as valid only when the
        // subclass says no price is required.
        Price price = vparam != null ? (Price) vparam.paramValue() : null;
        Double value = price != null ? price.valueDouble() : Double.MAX_VALUE;
        return (S.isNull(value) && !isPriceRequired()) || OrderUtils.isValidDouble(value);
    }

    @Override
    public void checkVisibility() {
        // One flag drives both the provider's editor enablement and the row's visibility, keeping
        // them in step.
        boolean enabled = isPriceSupported();
        oeProvider().enableEditor(enabled, uiHolder().editorType());
        uiHolder().setContainerVisible(enabled);
    }

    public abstract boolean isPriceRequired();

    public abstract boolean isPriceSupported();

    public static Price increaseValue(
            OrderParamValueHolder priceValHold,
            IOe2OrderEditActionProvider oeProvider,
            OrderRulesResponse orderRules,
            boolean up) {
        // A missing holder or price starts from 0.0; an empty or none value is replaced by the
        // initial price that OrderUtils derives from the record or snapshot, the side and the
        // rules.
        Price price = priceValHold != null ? (Price) priceValHold.paramValue() : null;
        Double value = price != null ? price.value() : 0.0;
        if (PriceRule.isEmptyValue(value) || PriceRule.isNoneValue(value)) {
            value = OrderUtils.getPriceInitValue(oeProvider.getRecordOrSnapshot(), oeProvider.side(), orderRules);
        }
        // The step size depends on the current value and the rules; onPlus and onMinus apply it
        // under the price rule.
        double increment = OrderUtils.getPriceIncrement(value, orderRules);
        return up ?
                PriceWheelEditorController.onPlus(value, orderRules.getPriceRule(), increment) :
                PriceWheelEditorController.onMinus(value, orderRules.getPriceRule(), increment);
    }

    public static Double getPriceValueForKeyBoard(
            OrderParamValueHolder priceValHold,
            Record rec,
            char side,
            OrderRulesResponse rules) {
        Price price = priceValHold != null ? (Price) priceValHold.paramValue() : null;
        // Zero, null, none and empty values fall back to the initial price; e.g. a holder with no
        // price gives null, which unboxes to 0, so the initial price is returned.
        Double priceValueDouble = price != null ? price.valueDouble() : null;

        if (S.safeUnbox(priceValueDouble, 0.0) == 0 || PriceRule.isNoneValue(priceValueDouble) || PriceRule.isEmptyValue(priceValueDouble)) {
            return OrderUtils.getPriceInitValue(rec, side, rules);
        }

        return priceValueDouble;
    }
}
