/*
 * Amount row for crypto orders. It is a quantity row with control type AMOUNT, labelled as an
 * amount, with no fractional size, and it formats its value as a crypto amount in the trading
 * currency. It is shown only for crypto contracts whose display rule does not hide the amount.
 */
package atws.impact.orders.params;

import atws.app.R;
import atws.shared.activity.orders.BaseOrderEntryDataHolder;
import atws.shared.activity.orders.CryptoDisplayRule;
import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.activity.orders.oe2.Oe2EditorType;
import atws.shared.i18n.L;

import contract.SecType;

import java.util.UnknownFormatConversionException;

import orders.OrderRulesResponse;

public class ImpactOrderParamAmount extends ImpactOrderParamQty {

    public ImpactOrderParamAmount(IOe2OrderEditActionProvider oeProvider, OrderParamUiResParams params) {
        super(oeProvider, params);
    }

    @Override
    public BaseOrderEntryDataHolder.ControlType getControlType() {
        return BaseOrderEntryDataHolder.ControlType.AMOUNT;
    }

    public CryptoDisplayRule.ControlState getCryptoControlState() {
        CryptoDisplayRule cryptoRule = oeProvider().getCryptoDisplayRule();
        // Null when the provider has no crypto display rule.
        return cryptoRule != null ? cryptoRule.getAmountState() : null;
    }

    @Override
    public int fractionalQty() {
        // Amounts carry no fractional digits.
        return 0;
    }

    @Override
    public void setLabelText(boolean allowShowAll) {
        uiHolder().rowLabel().setText(L.getString(R.string.AMOUNT));
    }

    @Override
    public String getDisplayString(Double qtyValue, boolean hasFocus) {
        try {
            // Null shows as empty text; a format failure falls back to Double.toString, e.g. 12.5
            // gives "12.5".
            if (qtyValue == null) return "";
            IOe2OrderEditActionProvider oeProvider = oeProvider();
            return OrderRulesResponse.getFormattedCryptoQuantityDisplayString(qtyValue, hasFocus, oeProvider.secType(),
                    oeProvider.side(), OrderRulesResponse.QuantityDisplayMode.AMOUNT, "", orderRules().tradingCurrency());
        } catch (UnknownFormatConversionException e) {
            return qtyValue.toString();
        }
    }

    @Override
    public void checkVisibility() {
        // Non-crypto contracts always hide the row; for crypto the amount state of the display
        // rule decides, and the editor is enabled to match.
        boolean visible = SecType.isCrypto(oeProvider().secType()) && !CryptoDisplayRule.isHidden(getCryptoControlState());
        oeProvider().enableEditor(visible, uiHolder().editorType());
        uiHolder().setContainerVisible(visible);
    }

    @Override
    public int hiddenFocusRequesterId() {
        // Amount rows use their own hidden focus view.
        return R.id.hidden_focus_requester_amount;
    }

    @Override
    public OrderParamUiHolder createOrderParamUiHolder(OrderParamUiResParams params) {
        return new ImpactAmountUiHolder(Oe2EditorType.AMOUNT, this, params);
    }

    @Override
    public boolean supportsFractionalSize() {
        return false;
    }
}
