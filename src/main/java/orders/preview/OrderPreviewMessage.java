package orders.preview;

import command.BaseOkFailCommand;

import control.Control;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import orders.CreateOrderRequest;
import orders.OrderDataRecord;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

/**
 * Order preview request ("PV"): the same values as the placement request; the answer tells what
 * the order would cost and the position it would leave, without placing it.
 */
public class OrderPreviewMessage extends BaseMessage {
    public static final String MSG_TYPE = "PV";

    private OrderPreviewMessage() {
        super(MSG_TYPE);
    }

    public static OrderPreviewMessage createRequest(CreateOrderRequest order) {
        OrderPreviewMessage message = new OrderPreviewMessage();
        message.add(FixTags.ACCOUNT, order.account());
        message.add(FixTags.CONIDEX, order.conidEx());
        message.add(FixTags.SIDE, String.valueOf(order.side() == 'S' ? 'S' : 'B'));
        message.add(FixTags.QUANTITY, order.quantity());
        message.add(OrderDataRecord.CASH_QUANTITY, order.cashQuantity());
        message.add(FixTags.PRICE, order.price());
        message.add(FixTags.ORDER_TYPE, order.orderType().key());
        return message;
    }

    /**
     * Sends the preview request for the order; the callback hears the answer (on any thread).
     *
     * @return the request id.
     */
    public static String request(CreateOrderRequest order, final IOrderPreviewCallback callback) {
        return Control.instance().sendMessage(createRequest(order), new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                try {
                    callback.onOrderPreview(new OrderPreviewMessageResponse(new JSONObject(answer.tagValue(FixTags.JSON_PAYLOAD))));
                } catch (JSONException | NullPointerException e) {
                    S.err("OrderPreviewMessage: bad answer " + answer.idMap(), e);
                    callback.fail("Failed to read the order preview");
                }
            }

            @Override
            public void fail(String text) {
                callback.fail(text);
            }
        });
    }

    /** Hears the answer to request(). */
    public interface IOrderPreviewCallback {
        void onOrderPreview(OrderPreviewMessageResponse response);

        void fail(String text);
    }

    /**
     * The preview of an order: the price it is valued at, its amount and currency, and the
     * position after it fills.
     */
    public static class OrderPreviewMessageResponse {
        private final String m_conidEx;
        private final double m_price;
        private final double m_amount;
        private final String m_currency;
        private final double m_positionAfter;
        private final double m_commission;
        private final double m_marginImpact;

        public OrderPreviewMessageResponse(JSONObject json) {
            m_conidEx = json.optString("conidEx", null);
            m_price = json.optDouble("price", Double.NaN);
            m_amount = json.optDouble("amount", Double.NaN);
            m_currency = json.optString("currency", null);
            m_positionAfter = json.optDouble("positionAfter", Double.NaN);
            m_commission = json.optDouble("commission", Double.NaN);
            m_marginImpact = json.optDouble("marginImpact", Double.NaN);
        }

        public String conidEx() { return m_conidEx; }

        public double price() { return m_price; }

        public double amount() { return m_amount; }

        public String currency() { return m_currency; }

        public double positionAfter() { return m_positionAfter; }

        public double commission() { return m_commission; }

        /** The change of the account's initial margin the order would make. */
        public double marginImpact() { return m_marginImpact; }

        @Override
        public String toString() {
            return "OrderPreviewMessageResponse[" + m_conidEx + " amount=" + m_amount + " " + m_currency
                    + " positionAfter=" + m_positionAfter + "]";
        }
    }
}
