package orders;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * Order placement request ("O"); the ok answer carries the new order's id.
 */
public class PlaceOrderMessage extends BaseMessage {
    public static final String MSG_TYPE = "O";
    public static final String BUY = "B";
    public static final String SELL = "S";
    public static final String LIMIT = "LMT";
    public static final String MARKET = "MKT";

    private PlaceOrderMessage() {
        super(MSG_TYPE);
    }

    /**
     * @param side      BUY or SELL
     * @param price     limit price; null for a market order
     * @param orderType LIMIT or MARKET
     */
    public static PlaceOrderMessage createRequest(String account, String conidEx, String side, double quantity, Double price, String orderType) {
        PlaceOrderMessage message = new PlaceOrderMessage();
        message.add(FixTags.ACCOUNT, account);
        message.add(FixTags.CONIDEX, conidEx);
        message.add(FixTags.SIDE, side);
        message.add(FixTags.QUANTITY, quantity);
        message.add(FixTags.PRICE, price);
        message.add(FixTags.ORDER_TYPE, orderType);
        return message;
    }

    /** @return the id of the placed order from the ok answer, or null. */
    public static Long orderId(MessageProxy answer) {
        String id = answer.tagValue(FixTags.ORDER_ID);
        try {
            return id == null ? null : Long.valueOf(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
