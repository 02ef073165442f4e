/*
 * Drives the order type picker of the order editor. When order rules arrive, it filters their
 * order types into a range of value holders, and each value that comes from order data or the
 * editor is snapped onto that range. For a new order the range holds limit, market and stop. For
 * an order being modified it holds the original type plus the type the change map names, or only
 * the original type for crypto contracts.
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

import contract.SecType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import orders.AbstractOrderData;
import orders.OrderParamItemDescription;
import orders.OrderRulesResponse;
import orders.OrderType;
import orders.OrderTypeToken;

import utils.ArrayUtils;
import utils.ICriteria;
import utils.S;

public class ImpactOrderType extends ImpactBaseOrderParamItem {

    // Maps the order type of a pending order to the order type it may be modified to.
    public final static Map ORDER_TYPE_PEND_ORDER_MODIFY_MAP = createOrderTypeChangeRuleMap();

    /**
     * Sentinel that syncWithRange wraps when a value is not in the range; its token is
     * OrderTypeToken.NULL, which the later check in syncWithRange detects.
     */
    public static final OrderType NULL = new OrderType(OrderTypeToken.NULL.key());

    /**
     * Types offered for a new order; isValidValue accepts only these, even in edit mode.
     */
    public static final List ALLOWED = Arrays.asList(OrderTypeToken.LIMIT, OrderTypeToken.MARKET, OrderTypeToken.STOP);

    public ImpactOrderType(IOe2OrderEditActionProvider oeDataProvider, OrderParamUiResParams params) {
        super(oeDataProvider, params);
    }

    @Override
    public String getString(Object object) {
        return getString((OrderParamValueHolder) object);
    }

    @Override
    public boolean isValidValue(Object value) {
        return isValidValue((OrderParamValueHolder) value);
    }

    @Override
    public void setEditorValue(Object value) {
        setEditorValue((OrderParamValueHolder) value);
    }

    public OrderParamItemDescription getFieldDescription() {
        return BaseOrderEntryDataHolder.FIELD_ORDER_TYPE;
    }

    /**
     * Filter used by allowedValues; the lambda calls isAllowedOrderType on every test, so it reads
     * the current edit state and original value each time it is applied.
     */
    public final ICriteria m_allowedOrderTypeCriteria = orderType -> isAllowedOrderType((OrderType) orderType);

    /**
     * Example: when a pending STOP order on a non-crypto contract is modified, STOP (the original)
     * and MARKET (from the change map) pass and LIMIT is dropped; on a crypto contract only STOP
     * passes.
     */
    private boolean isAllowedOrderType(OrderType type) {
        OrderParamValueHolder origValue = getOrigValue();
        SecType secType = oeProvider().secType();

        // Without an original value, edit mode falls back to the same fixed list as a new order.
        if (inEditMode() && !OrderParamValueHolder.isNull(origValue)) {
            OrderType origOrderType = (OrderType) origValue.paramValue();
            OrderTypeToken origOrderTypeToken = origOrderType != null ? origOrderType.token() : OrderTypeToken.NULL;

            // Allow to show original order type.
            if (BaseUtils.equals(origOrderTypeToken, type.token())) {
                return true;
            }

            if (SecType.isCrypto(secType)) {
                return false;
            } else {
                return BaseUtils.equals(ORDER_TYPE_PEND_ORDER_MODIFY_MAP.get(origOrderTypeToken), type.token());
            }
        } else {
            return ALLOWED.contains(type.token());
        }
    }

    public void checkVisibility() {
        // The picker is hidden for exercise or lapse orders.
        setContainerVisible(!oeProvider().isExerciseOrLapse());
    }

    public OrderParamUiHolder createOrderParamUiHolder(OrderParamUiResParams params) {
        return new ImpactListUiHolder(Oe2EditorType.ORDER_TYPE, this, params);
    }

    public String getString(OrderParamValueHolder object) {
        OrderType orderType = (OrderType) object.paramValue();
        return orderType != null ? orderType.token().displayName() : "";
    }

    public void setEditorValue(OrderParamValueHolder value) {
        // Snapping first turns an out-of-range value into the NULL sentinel (or keeps it as is for
        // a transmitted order) before it is stored and shown.
        value = syncWithRange(value);

        super.setEditorValue(value);

        OrderType type = value != null ? (OrderType) value.paramValue() : null;
        ImpactOrderParamUiHolder editorHolder = uiHolder();
        if (editorHolder != null) {
            // The editor text is the type's display name, or empty when there is no type.
            editorHolder.updateEditor(type != null ? type.token().displayName() : "");
        }
    }

    public void orderRules(OrderRulesResponse orderRules) {
        super.orderRules(orderRules);
        // The range is rebuilt only after super has stored the rules, because allowedValues reads
        // them back through orderRules().
        setData(createTypesRange());
    }

    public final List createTypesRange() {
        final List<OrderParamValueHolder> list = new ArrayList();
        for (Object ot: allowedValues()) {
            list.add(new OrderParamValueHolder((OrderType) ot));
        }
        return list;
    }

    public List allowedValues() {
        // The order types from the rules are passed through the edit-mode and crypto rules of
        // isAllowedOrderType.
        return ArrayUtils.filter(orderRules().getOrderTypes(true), m_allowedOrderTypeCriteria);
    }

    public void setData(List data) {
        super.setData(data);
        S.log("ImpactOrderType.setData:" + data);
    }

    public void update(AbstractOrderData od) {
        // The range is filled lazily here when S.isNull reports that none is set yet.
        if (S.isNull(getData())) {
            setData(createTypesRange());
        }

        Object orderType = od.getOrderType();
        if (orderType instanceof OrderType) {
            setValue(syncWithRange(new OrderParamValueHolder((OrderType) orderType)));
        } else if (orderType instanceof OrderTypeToken) {
            OrderTypeToken orderTypeToken = (OrderTypeToken) orderType;
            // A NULL token gives a holder with no type, which syncWithRange then turns into the
            // NULL sentinel.
            OrderType orderTypeObject = !OrderTypeToken.isNull(orderTypeToken) ? new OrderType(orderTypeToken.key()) : null;
            setValue(syncWithRange(new OrderParamValueHolder(orderTypeObject)));
        } else {
            // Any other object is matched by its text against a range entry's key or display name;
            // this result is not passed through syncWithRange.
            OrderParamValueHolder orderTypeObject = orderType != null && !BaseUtils.isNull(orderType.toString()) ? getObject(orderType.toString()) : new OrderParamValueHolder(null);
            setValue(orderTypeObject);
        }
    }

    public boolean isValidValue(OrderParamValueHolder value) {
        OrderType type = value != null ? (OrderType) value.paramValue() : null;
        return type != null && ALLOWED.contains(type.token());
    }

    public final OrderParamValueHolder getOrigValue() {
        // Outside edit mode the current value counts as the original.
        if (!inEditMode()) {
            return (OrderParamValueHolder) getValue();
        }

        AbstractOrderData.StatusRecordOrderData orderStatusData = oeProvider().getOrderStatusData();
        OrderType origType = orderStatusData != null ? orderStatusData.getOrderType() : null;
        return origType != null ? new OrderParamValueHolder(origType) : (OrderParamValueHolder) getValue();
    }

    public final OrderParamValueHolder syncWithRange(OrderParamValueHolder value) {
        return syncWithRange(value, getData(), oeProvider().isTransmitted());
    }

    /**
     * Returns the range's own element equal to value (equality is decided by
     * OrderParamValueHolder), otherwise the NULL sentinel. Example: value MARKET, range [LIMIT,
     * STOP], not transmitted: the index is -1, so the result is NULL and it is logged. If the same
     * order is transmitted, the incoming MARKET holder is returned instead, and a null value then
     * comes back as null.
     */
    public static OrderParamValueHolder syncWithRange(OrderParamValueHolder value, List range, boolean isTransmitted) {
        OrderParamValueHolder result = null;

        int index = value != null && !S.isNull(range) ? range.indexOf(value) : -1;
        if (index >= 0) {
            result = (OrderParamValueHolder) range.get(index);
        } else {
            result = new OrderParamValueHolder(NULL);
        }

        // Also true when value itself was found in the range but carries the NULL token.
        if (result.paramValue() != null && BaseUtils.equals(((OrderType) result.paramValue()).token(), OrderTypeToken.NULL)) {
            if (isTransmitted) {
                S.err(String.format("ImpactOrderType.syncWithRange: %s is out of range %s but keep orig since working order.", value, range));
                result = value;
            } else {
                S.err(String.format("ImpactOrderType.syncWithRange: %s is out of range %s keep NULL", value, range));
            }
        }

        return result;
    }

    @Override
    public OrderParamValueHolder getObject(String name) {
        // First entry whose key or display name equals name wins; with no match a fresh holder
        // with the NULL token is returned, not the NULL sentinel.
        for (OrderParamValueHolder ot : (List<OrderParamValueHolder>) getData()) {
            OrderTypeToken token = ((OrderType) ot.paramValue()).token();

            if (BaseUtils.equals(token.key(), name) || BaseUtils.equals(token.displayName(), name)) {
                return ot;
            }
        }
        return new OrderParamValueHolder(new OrderType(OrderTypeToken.NULL.key()));
    }

    /**
     * Only LIMIT and STOP have an entry, both leading to MARKET; any other original type has no
     * mapped target.
     */
    public static Map createOrderTypeChangeRuleMap() {
        Map<OrderTypeToken, OrderTypeToken> map = new HashMap<>();
        map.put(OrderTypeToken.LIMIT, OrderTypeToken.MARKET);
        map.put(OrderTypeToken.STOP, OrderTypeToken.MARKET);
        return map;
    }

    @Override
    public int hiddenFocusRequesterId() {
        return R.id.hidden_focus_requester;
    }
}
