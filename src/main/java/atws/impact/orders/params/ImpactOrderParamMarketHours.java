/*
 * Provides the market-hours parameter of the order entry screen, letting the user pick among the
 * MarketHours values that OrderEntryMarketHoursFilter accepts. The choice list is rebuilt each
 * time order rules arrive, and update() builds it lazily if it is still empty. update() then maps
 * the order's outside-RTH flag and the provider's overnight state to one MarketHours value. Before
 * a value is stored, syncWithRange swaps it for the matching holder from that list.
 * isAllowedMarketHours and errorIfInvalid both check an extended-hours choice against whether the
 * current order type allows trading outside regular hours.
 */
package atws.impact.orders.params;

import atws.app.R;
import atws.impact.orders.ImpactOrderEntryDataHolder;
import atws.shared.activity.orders.BaseOrderEntryDataHolder;
import atws.shared.activity.orders.OrderEntryMarketHoursFilter;
import atws.shared.activity.orders.OrderParamUiHolder;
import atws.shared.activity.orders.OrderParamUiResParams;
import atws.shared.activity.orders.OrderParamValueHolder;
import atws.shared.activity.orders.oe2.MarketHours;
import atws.shared.activity.orders.oe2.Oe2EditorType;
import atws.shared.i18n.L;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import orders.AbstractOrderData;
import orders.OrderParamItemDescription;
import orders.OrderRulesResponse;
import orders.OrderType;
import orders.OrderTypeToken;

import utils.ArrayUtils;
import utils.S;

public class ImpactOrderParamMarketHours extends ImpactBaseOrderParamItem {

    /**
     * Filter built from the data holder in the constructor; allowedValues applies it to every
     * MarketHours value, so it decides what the range can contain.
     */
    public final OrderEntryMarketHoursFilter m_allowedOrderTypeCriteria;

    @Override
    public OrderParamItemDescription getFieldDescription() {
        return BaseOrderEntryDataHolder.FIELD_MARKET_HOURS;
    }

    public ImpactOrderParamMarketHours(ImpactOrderEntryDataHolder oe2Dh, OrderParamUiResParams params) {
        super(oe2Dh, params);
        m_allowedOrderTypeCriteria = new OrderEntryMarketHoursFilter(oe2Dh);
    }

    @Override
    public void checkVisibility() {
        OrderType ordType = oeProvider().orderType();
        boolean enabled = ordType != null && ordType.allowsOutsideRTH();
        // Because && binds tighter than ||, label mode shows the row when the order type allows
        // outside RTH, or when the rules are overnight eligible and the provider is currently
        // overnight; editor mode needs only eligibility.
        if (isLabel()) {
            setContainerVisible(orderRules().overnightEligible() && oeProvider().isOvernight() || enabled);
        } else {
            setContainerVisible(orderRules().overnightEligible() || enabled);
        }
    }

    @Override
    public OrderParamUiHolder createOrderParamUiHolder(OrderParamUiResParams params) {
        return new ImpactListUiHolder(Oe2EditorType.MARKET_HOURS, this, params);
    }

    /**
     * True only for EXTENDED; a null value, REGULAR or OVERNIGHT all give false.
     */
    public boolean isOutsideRTH() {
        MarketHours mh = null;
        OrderParamValueHolder valueHolder = (OrderParamValueHolder) getValue();
        if (valueHolder != null) {
            mh = (MarketHours) valueHolder.paramValue();
        }

        return mh == MarketHours.EXTENDED;
    }

    @Override
    public String getString(Object value) {
        return getString((OrderParamValueHolder) value);
    }

    /**
     * Expects a non-null holder whose param value is a MarketHours.
     */
    public String getString(OrderParamValueHolder valueHolder) {
        MarketHours marketHours = (MarketHours) valueHolder.paramValue();
        return marketHours.getDisplayName();
    }

    @Override
    public boolean isValidValue(Object value) {
        return isValidValue((OrderParamValueHolder) value);
    }

    @Override
    public void setEditorValue(Object value) {
        setEditorValue((OrderParamValueHolder) value);
    }

    public void setEditorValue(OrderParamValueHolder valueHolder) {
        MarketHours mh = null;
        List data = getData();
        // Swapping in the range's own holder first means the stored value matches an entry of the
        // list the editor shows.
        valueHolder = syncWithRange(valueHolder, data);
        super.setEditorValue(valueHolder);
        if (valueHolder != null) {
            mh = (MarketHours) valueHolder.paramValue();
        }
        ImpactOrderParamUiHolder uiHolder = uiHolder();
        if (uiHolder != null) {
            if (mh != null) {
                uiHolder.updateEditor(mh.getDisplayName());
            } else {
                // With no value the editor text is cleared rather than left showing the previous
                // choice.
                uiHolder.updateEditor("");
            }
        }

    }

    @Override
    public void orderRules(OrderRulesResponse response) {
        super.orderRules(response);
        // New rules can change what the filter accepts, so the range is rebuilt on every rules
        // response.
        setData(createRange());
    }

    @Override
    public void setData(List list) {
        super.setData(list);
        S.log("ImpactOrderParamMarketHours.setData:" + list);
    }

    /**
     * Wraps each allowed value in its own holder, keeping the order in which MarketHours declares
     * its values.
     */
    public final List createRange() {
        List<Object> range = new ArrayList<Object>();
        List<MarketHours> allowed = allowedValues();
        for (MarketHours marketHours : allowed) {
            range.add(new OrderParamValueHolder(marketHours));
        }
        return range;
    }

    @Override
    public List allowedValues() {
        List<MarketHours> allValues = Arrays.asList(MarketHours.values());
        if (!S.isNull(allValues)) {
            return ArrayUtils.filter(allValues, m_allowedOrderTypeCriteria);
        }
        return Collections.emptyList();
    }

    @Override
    public void update(AbstractOrderData ord) {
        // Builds the range when no data has been set yet, for example when update runs before any
        // rules response.
        if (S.isNull(getData())) {
            List rangeValues = createRange();
            if (!S.isNull(rangeValues)) {
                setData(rangeValues);
            }
        }
        Object outsideRTHValue = ord.getOutsideRTH();
        boolean outsideRTH;
        if (outsideRTHValue instanceof Boolean) {
            outsideRTH = (Boolean) outsideRTHValue;
        } else {
            // Any non-Boolean value is parsed from its text, and only "true" in any letter case
            // gives true.
            outsideRTH = Boolean.parseBoolean(BaseUtils.notNull(outsideRTHValue));
        }
        // Overnight wins over the flag: with the provider overnight and outsideRTH true the value
        // is OVERNIGHT, otherwise true gives EXTENDED and false gives REGULAR.
        MarketHours mh = oeProvider().isOvernight() ? MarketHours.OVERNIGHT : outsideRTH ? MarketHours.EXTENDED : MarketHours.REGULAR;
        setValue(syncWithRange(new OrderParamValueHolder(mh), getData()));
    }

    /**
     * Returns null for null; returns the equal holder from data when found; otherwise a fresh
     * holder for the matching allowed value; otherwise the given holder unchanged.
     */
    public final OrderParamValueHolder syncWithRange(OrderParamValueHolder valueHolder, List data) {
        if (valueHolder == null) {
            return null;
        } else {
            int index = -1;
            if (!S.isNull(data)) {
                index = data.indexOf(valueHolder);
            }

            if (index >= 0) {
                valueHolder = (OrderParamValueHolder) data.get(index);
            } else {
                // Fallback when data is empty or lacks the value: the raw MarketHours is looked up
                // among the allowed values instead.
                List allowedValues = allowedValues();
                if (S.isNotNull(allowedValues)) {
                    index = allowedValues.indexOf(valueHolder.paramValue());
                }

                if (index >= 0) {
                    valueHolder = new OrderParamValueHolder((MarketHours) allowedValues.get(index));
                }
            }
            return valueHolder;
        }
    }

    public boolean isValidValue(OrderParamValueHolder val) {
        MarketHours mh = null;
        if (val != null) {
            mh = (MarketHours) val.paramValue();
        }
        return isAllowedMarketHours(mh);
    }

    /**
     * REGULAR, or any value other than EXTENDED and OVERNIGHT, is always allowed; OVERNIGHT needs
     * label mode or eligibility plus the provider's overnight switch; EXTENDED needs no order type
     * or one allowing outside RTH.
     */
    public final boolean isAllowedMarketHours(MarketHours marketHours) {
        if (marketHours == null) {
            return false;
        } else if (marketHours != MarketHours.EXTENDED) {
            return marketHours != MarketHours.OVERNIGHT || isLabel() || orderRules().overnightEligible() && oeProvider().allowOvernightTradingSwitch();
        } else {
            OrderType ordType = oeProvider().orderType();
            return ordType == null || ordType.allowsOutsideRTH();
        }
    }

    @Override
    public String errorIfInvalid() {
        // Assumes a value has been set, since the holder is cast and dereferenced directly.
        MarketHours mh = (MarketHours) ((OrderParamValueHolder) getValue()).paramValue();
        OrderType ordType = oeProvider().orderType();
        OrderTypeToken ordTypeToken = ordType != null ? ordType.token() : null;
        // Unlike isAllowedMarketHours, a null value or a null order type yields no error here, and
        // OVERNIGHT is never reported.
        if (mh == MarketHours.EXTENDED && ordType != null && !ordType.allowsOutsideRTH()) {
            return L.getString(R.string.EXTENDED_MARKET_HOURS_NOT_PERMITTED_FOR_ORDER_TYPE_ERROR, ordTypeToken.displayName(), ordTypeToken.displayShortName());
        }
        return null;
    }

    /**
     * Rebuilds the list from the filter's current state, then refreshes the invalid marking on the
     * row label.
     */
    public void syncRangeAndUpdateDecoration() {
        setData(createRange());
        applyRowLabelInvalidDecoration();
    }

    @Override
    public int hiddenFocusRequesterId() {
        return R.id.hidden_focus_requester_market_hours;
    }
}
