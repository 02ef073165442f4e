package orders;

/**
 * Order status texts as the server sends them, and what they allow.
 */
public final class OrderStatus {
    public static final String PENDING_SUBMIT = "PendingSubmit";
    public static final String PENDING_CANCEL = "PendingCancel";
    public static final String PRE_SUBMITTED = OrderDataRecord.STATUS_PRE_SUBMITTED;
    public static final String SUBMITTED = OrderDataRecord.STATUS_SUBMITTED;
    public static final String FILLED = OrderDataRecord.STATUS_FILLED;
    public static final String CANCELLED = OrderDataRecord.STATUS_CANCELLED;
    public static final String INACTIVE = OrderDataRecord.STATUS_INACTIVE;

    private OrderStatus() {
    }

    /**
     * True while the order is working (sent and not yet done), so a cancel request makes sense:
     * not for filled, cancelled or inactive orders, nor one already being cancelled.
     */
    public static boolean cancelationAllowed(String status) {
        return PENDING_SUBMIT.equals(status) || PRE_SUBMITTED.equals(status) || SUBMITTED.equals(status);
    }
}
