package orders.closeallpositions;

import control.Control;

import messages.BaseMessage;
import messages.tags.FixTags;

/**
 * Close-all-positions request ("CL"). Its sub type says what is asked: "R" the initial data
 * (whether a cost report is offered), "P" placing the closing orders, "F" the cost report of
 * the closing orders. The answers carry the same type and sub type.
 */
public class CloseAllPositionsMessage extends BaseMessage {
    public static final String MSG_TYPE = "CL";
    public static final String INITIAL_REQUEST = "R";
    public static final String ORDER_SUBMIT = "P";
    public static final String COST_REPORT = "F";

    private CloseAllPositionsMessage(String subType) {
        super(MSG_TYPE);
        add(FixTags.SUBMSG_TYPE, subType);
    }

    public static CloseAllPositionsMessage createInitialRequestMessage() {
        CloseAllPositionsMessage message = new CloseAllPositionsMessage(INITIAL_REQUEST);
        if (Control.instance().account() != null) {
            message.add(FixTags.ACCOUNT, Control.instance().account().accountOrAllocId());
        }
        return message;
    }

    public static CloseAllPositionsMessage createOrderSubmitMessage(CloseAllPositionsOrder order) {
        return withOrder(new CloseAllPositionsMessage(ORDER_SUBMIT), order);
    }

    public static CloseAllPositionsMessage createCostReportMessage(CloseAllPositionsOrder order) {
        return withOrder(new CloseAllPositionsMessage(COST_REPORT), order);
    }

    private static CloseAllPositionsMessage withOrder(CloseAllPositionsMessage message, CloseAllPositionsOrder order) {
        message.add(FixTags.ACCOUNT, order.account());
        message.add(FixTags.ORDER_TYPE, order.orderType());
        message.add(FixTags.CANCEL_TIME, order.cancelTime());
        message.add(FixTags.JSON_PAYLOAD, order.toJson().toString());
        return message;
    }

    public String subType() {
        return get(FixTags.SUBMSG_TYPE);
    }
}
