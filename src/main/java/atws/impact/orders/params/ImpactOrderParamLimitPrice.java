/*
 * Limit price row: a price item whose requirement and support come from the action provider's
 * limit-price checks, tied to the limit-price field and editor type. update reads the order's
 * limit price. A Double is wrapped through the price rule, and any other value is parsed as text
 * by getObject.
 */
package atws.impact.orders.params;

import atws.app.R;
import atws.shared.activity.orders.BaseOrderEntryDataHolder;
import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.OrderParamValueHolder;
import atws.shared.activity.orders.oe2.IOe2OrderEditActionProvider;
import atws.shared.activity.orders.oe2.Oe2EditorType;

import com.connection.util.BaseUtils;

import orders.AbstractOrderData;
import orders.OrderParamItemDescription;
import orders.OrderRulesResponse;

public class ImpactOrderParamLimitPrice
        extends ImpactBaseOrderParamPrice {

    public ImpactOrderParamLimitPrice(IOe2OrderEditActionProvider oeProvider, OrderParamUiResParams params) {
        super(oeProvider, params);
    }

    @Override
    public boolean isPriceRequired() {
        return oeProvider().isLimitPriceRequired();
    }

    @Override
    public boolean isPriceSupported() {
        return oeProvider().isLimitPriceSupported();
    }

    @Override
    public OrderParamItemDescription getFieldDescription() {
        return BaseOrderEntryDataHolder.FIELD_LIMIT_PRICE;
    }

    @Override
    public OrderParamUiHolder createOrderParamUiHolder(OrderParamUiResParams params) {
        return new ImpactPriceUiHolder(Oe2EditorType.LIMIT_PRICE, this, params);
    }

    @Override
    public void update(AbstractOrderData odata) {
        Object o = odata.getLmtPrice();
        if (o instanceof Double) {
            // A Double goes straight through the price rule into a Price.
            setValue(new OrderParamValueHolder(orderRules().getPriceRule().getPrice((Double) o)));
        } else {
            // Other values are parsed from their string form; null becomes "".
            setValue(getObject(o != null ? o.toString() : ""));
        }
    }

    @Override
    public OrderParamValueHolder getObject(String binding) {
        OrderRulesResponse rules = orderRules();
        // Empty text maps to Double.MAX_VALUE before wrapping; other text goes through
        // parseStringPrice, so whitespace gives 0.0.
        Double value = BaseUtils.isNotNull(binding) ? parseStringPrice(BaseUtils.notNull(binding), orderRules()) : Double.MAX_VALUE;
        return new OrderParamValueHolder(rules.getPriceRule().getPrice(value));
    }

    @Override
    public int hiddenFocusRequesterId() {
        return R.id.hidden_focus_requester_lmt_price;
    }
}
