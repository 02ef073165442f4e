package atws.impact.orders.params;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.orders.BaseOrderEntryDataHolder;
import atws.shared.activity.orders.CryptoDisplayRule;
import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.activity.orders.oe2.Oe2EditorType;
import atws.shared.i18n.L;

import contract.SecType;

import java.math.BigDecimal;

import orders.AbstractOrderData;
import orders.OrderParamItemDescription;
import orders.OrderRulesResponse;

/**
 * The order's size row: a quantity of the contract or, in the entry's cash quantity mode, a cash
 * amount of the trading currency. Its value is the Double typed in the editor.
 */
public class ImpactOrderParamQty extends ImpactBaseOrderParamItem {

    public ImpactOrderParamQty(IOe2OrderEditActionProvider oeProvider, OrderParamUiResParams params) {
        super(oeProvider, params);
        ((TextView) uiHolder().editor()).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the user's typing is the value; a value shown by code is set already
                if (!muteChangedByUser()) {
                    applyUserInputValueOnly(getObject(s.toString()));
                }
            }
        });
    }

    public BaseOrderEntryDataHolder.ControlType getControlType() {
        return oeProvider().isCashQuantityMode() ? BaseOrderEntryDataHolder.ControlType.AMOUNT : BaseOrderEntryDataHolder.ControlType.QUANTITY;
    }

    @Override
    public OrderParamItemDescription getFieldDescription() {
        return BaseOrderEntryDataHolder.FIELD_QUANTITY;
    }

    /** Decimals the size may have: a cash amount's cents, else the rules' size step's. */
    public int fractionalQty() {
        if (oeProvider().isCashQuantityMode()) {
            return 2;
        }
        return Math.max(0, BigDecimal.valueOf(orderRules().sizeIncrement()).stripTrailingZeros().scale());
    }

    public boolean supportsFractionalSize() {
        return fractionalQty() > 0;
    }

    /** Shares of a stock may be given as a cash amount instead; a closing order gives the position's size. */
    public boolean displayCashSharesSwitch() {
        return SecType.isStock(oeProvider().secType()) && !oeProvider().isClosePosition();
    }

    public void setLabelText(boolean allowShowAll) {
        uiHolder().rowLabel().setText(L.getString(oeProvider().isCashQuantityMode() ? R.string.AMOUNT : R.string.QUANTITY));
    }

    public String getDisplayString(Double qtyValue, boolean hasFocus) {
        if (qtyValue == null) {
            return "";
        }
        OrderRulesResponse rules = orderRules();
        IOe2OrderEditActionProvider oeProvider = oeProvider();
        return OrderRulesResponse.getFormattedQuantityDisplayString(qtyValue, hasFocus, rules.sizeDisplayFormatter(), oeProvider.secType(),
                rules.tradingCurrency(), oeProvider.isCashQuantityMode(), oeProvider.side(), true, rules.fundSellSideFormatter());
    }

    @Override
    public String getString(Object value) {
        return getDisplayString((Double) value, false);
    }

    /** The typed text as a size; null for none or not a number. */
    @Override
    public Double getObject(String text) {
        String plain = text != null ? text.replace(",", "").trim() : "";
        try {
            return plain.isEmpty() ? null : Double.valueOf(plain);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A size above zero with no more decimals than fractionalQty() allows. */
    @Override
    public boolean isValidValue(Object value) {
        if (!(value instanceof Double) || !((Double) value > 0)) {
            return false;
        }
        return BigDecimal.valueOf((Double) value).stripTrailingZeros().scale() <= fractionalQty();
    }

    @Override
    public void setEditorValue(Object value) {
        super.setEditorValue(value);
        ImpactOrderParamUiHolder holder = uiHolder();
        if (holder != null) {
            holder.updateEditor(getDisplayString((Double) value, holder.editor().hasFocus()));
        }
    }

    @Override
    public void update(AbstractOrderData odata) {
        Number size = odata != null ? odata.getSize() : null;
        setValue(size != null ? size.doubleValue() : null);
    }

    /** A crypto order shows the quantity unless its display rule hides it. */
    @Override
    public void checkVisibility() {
        CryptoDisplayRule cryptoRule = oeProvider().getCryptoDisplayRule();
        boolean visible = cryptoRule == null || !CryptoDisplayRule.isHidden(cryptoRule.getQuantityState());
        oeProvider().enableEditor(visible, uiHolder().editorType());
        uiHolder().setContainerVisible(visible);
    }

    @Override
    public int hiddenFocusRequesterId() {
        return R.id.hidden_focus_requester_qty;
    }

    @Override
    public OrderParamUiHolder createOrderParamUiHolder(OrderParamUiResParams params) {
        return new ImpactQtyUiHolder(Oe2EditorType.QUANTITY, this, params);
    }
}
