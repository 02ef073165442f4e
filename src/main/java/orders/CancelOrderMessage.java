package orders;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * Order cancel request ("C"): one order by id, or all of an account's orders for a contract; and
 * its answer, with the server's text and the ids it could not cancel.
 */
public class CancelOrderMessage extends BaseMessage {
    public static final String MSG_TYPE = "C";

    private CancelOrderMessage() {
        super(MSG_TYPE);
    }

    /**
     * @param account          the account, or null for the selected one
     * @param orderId          the order to cancel, or null with a conidEx
     * @param conidEx          cancel all orders of this contract (when orderId is null)
     * @param manualCancelTime cancel time entered by the user, ms since epoch; null when not needed
     */
    public static CancelOrderMessage createRequest(String account, Long orderId, String conidEx, Long manualCancelTime) {
        CancelOrderMessage message = new CancelOrderMessage();
        message.add(FixTags.ACCOUNT, account);
        message.add(FixTags.ORDER_ID, orderId);
        message.add(FixTags.CONIDEX, conidEx);
        message.add(FixTags.CANCEL_TIME, manualCancelTime);
        return message;
    }

    /** The answer as received. */
    public static CancelOrderMessage fromAnswer(MessageProxy answer) {
        CancelOrderMessage message = new CancelOrderMessage();
        for (java.util.Map.Entry<Integer, String> e : answer.idMap().entrySet()) {
            message.add(e.getKey(), e.getValue());
        }
        return message;
    }

    public Long orderId() {
        String id = get(FixTags.ORDER_ID);
        try {
            return id == null ? null : Long.valueOf(id.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String text() {
        return get(FixTags.TEXT);
    }

    /** Ids of orders that could not be cancelled, comma separated; null when none. */
    public String failureList() {
        return get(FixTags.FAILURE_LIST);
    }
}
