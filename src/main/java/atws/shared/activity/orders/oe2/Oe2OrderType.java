package atws.shared.activity.orders.oe2;

import atws.shared.R;

import java.util.ArrayList;
import java.util.List;

import orders.OrderTypeToken;

/**
 * The order types the OE2 (impact) order entry offers, each with its description and icon.
 */
public enum Oe2OrderType implements Oe2ControlSelectableItem {
    MARKET(OrderTypeToken.MARKET, R.string.IMPACT_MARKET_ORDER_DESCRIPTION, R.drawable.ic_impact_order_type_market),
    LIMIT(OrderTypeToken.LIMIT, R.string.IMPACT_LIMIT_ORDER_DESCRIPTION, R.drawable.ic_impact_order_type_limit),
    STOP(OrderTypeToken.STOP, R.string.IMPACT_STOP_ORDER_DESCRIPTION, R.drawable.ic_impact_order_type_stop);

    private final OrderTypeToken m_token;
    private final int m_descriptionResource;
    private final int m_iconResource;

    Oe2OrderType(OrderTypeToken token, int descriptionResource, int iconResource) {
        m_token = token;
        m_descriptionResource = descriptionResource;
        m_iconResource = iconResource;
    }

    public OrderTypeToken token() {
        return m_token;
    }

    @Override
    public String getTitle() {
        return m_token.displayName();
    }

    @Override
    public int getDescriptionResource() {
        return m_descriptionResource;
    }

    @Override
    public int getIconResource() {
        return m_iconResource;
    }

    /** The OE2 type of an order type; null for one OE2 does not offer. */
    public static Oe2OrderType fromToken(OrderTypeToken token) {
        for (Oe2OrderType type : values()) {
            if (type.m_token == token) {
                return type;
            }
        }
        return null;
    }

    /** The OE2 types among the order type keys of the order rules, in the rules' order. */
    public static List<Oe2OrderType> fromKeys(List<String> keys) {
        List<Oe2OrderType> result = new ArrayList<>();
        if (keys != null) {
            for (String key : keys) {
                Oe2OrderType type = fromToken(OrderTypeToken.getByKey(key));
                if (type != null && !result.contains(type)) {
                    result.add(type);
                }
            }
        }
        return result;
    }
}
