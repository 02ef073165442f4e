package orders;

import control.Record;

/**
 * The values of an order as the order entry screens read them (to fill an editor, copy an order,
 * show its status), whatever they come from. StatusRecordOrderData reads them from an order's
 * status record.
 */
public abstract class AbstractOrderData {

    /** Background colours of the order statuses, as "#RRGGBB". */
    public static final String COLOR_WORKING = "#2E7D32";
    public static final String COLOR_PENDING = "#1565C0";
    public static final String COLOR_FILLED = "#00897B";
    public static final String COLOR_CANCELLED = "#C62828";
    public static final String COLOR_INACTIVE = "#757575";

    /** The background colour of the status, "#RRGGBB"; null for no status. */
    public static String statusBgColor(String status) {
        if (status == null) {
            return null;
        }
        switch (status) {
            case OrderDataRecord.STATUS_SUBMITTED:
                return COLOR_WORKING;
            case OrderDataRecord.STATUS_FILLED:
                return COLOR_FILLED;
            case OrderDataRecord.STATUS_CANCELLED:
            case "PendingCancel":
            case "ApiCancelled":
                return COLOR_CANCELLED;
            case OrderDataRecord.STATUS_INACTIVE:
                return COLOR_INACTIVE;
            default:
                return COLOR_PENDING;
        }
    }

    /** @return true when the values are known (the order's data has arrived). */
    public abstract boolean dataAvailable();

    public abstract Long orderId();

    public abstract Object getAccount();

    /** Side code, "B" or "S". */
    public abstract String getAction();

    /** The order type: an OrderType or OrderTypeToken; null when unknown. */
    public abstract Object getOrderType();

    public abstract String getOrderSubtype();

    /** Limit price, a Double or its text. */
    public abstract Object getLmtPrice();

    public abstract Object getAuxPrice();

    public abstract Object getTif();

    public abstract Object getOutsideRTH();

    public abstract Number getSize();

    public abstract Object getOrderStatus();

    public abstract Object getStatusBGColor();

    public abstract Object allocationMethod();

    /** Flags of the attached order types (profit taker, stop loss) the order allows; null when not known. */
    public abstract Integer getAttachOrderTypes();

    /** @return true when a copy of the order on the other side may be placed. */
    public abstract boolean getAllowDuplicateOpposite();

    /**
     * Order data read from an order's status record.
     */
    public static class StatusRecordOrderData extends AbstractOrderData {
        private final OrderStatusRecord m_record;
        private final Record m_mktRecord;

        /** @param mktRecord the contract's market-data record; null to take the order's. */
        public StatusRecordOrderData(OrderStatusRecord record, Record mktRecord) {
            m_record = record;
            m_mktRecord = mktRecord;
        }

        public OrderStatusRecord record() {
            return m_record;
        }

        public Record mktRecord() {
            return m_mktRecord != null ? m_mktRecord : (m_record != null ? m_record.mktRecord() : null);
        }

        @Override
        public boolean dataAvailable() {
            return m_record != null && m_record.messageNotNull();
        }

        @Override
        public Long orderId() {
            return m_record != null ? m_record.orderId() : null;
        }

        @Override
        public Object getAccount() {
            return m_record != null ? m_record.account() : null;
        }

        @Override
        public String getAction() {
            Character side = m_record != null ? m_record.side() : null;
            return side != null ? String.valueOf(side) : null;
        }

        @Override
        public OrderType getOrderType() {
            String key = m_record != null ? m_record.orderType() : null;
            return key != null ? new OrderType(key) : null;
        }

        @Override
        public String getOrderSubtype() {
            return null;
        }

        @Override
        public Object getLmtPrice() {
            return m_record != null ? m_record.limitPrice() : null;
        }

        @Override
        public Object getAuxPrice() {
            return m_record != null ? m_record.stopPrice() : null;
        }

        @Override
        public Object getTif() {
            String tif = m_record != null ? m_record.tif() : null;
            return tif != null ? new TimeInForce(tif) : null;
        }

        @Override
        public Object getOutsideRTH() {
            return m_record != null ? m_record.outsideRth() : null;
        }

        @Override
        public Number getSize() {
            return m_record != null ? m_record.size() : null;
        }

        @Override
        public Object getOrderStatus() {
            return m_record != null ? m_record.orderStatus() : null;
        }

        /** The quantity (or cash amount of a cash order) filled so far. */
        public Object getStatusCumFill() {
            return m_record != null ? m_record.cumFill() : null;
        }

        /** @return true for an order of a cash amount. */
        public boolean isInCash() {
            return m_record != null && m_record.isInCash();
        }

        public String currency() {
            return m_record != null ? m_record.currency() : null;
        }

        /** The status as shown to the user. */
        public Object getOrderStatusDescription() {
            return m_record != null ? m_record.orderStatusDescription() : null;
        }

        @Override
        public Object getStatusBGColor() {
            return m_record != null ? statusBgColor(m_record.orderStatus()) : null;
        }

        @Override
        public Object allocationMethod() {
            return m_record != null ? m_record.allocationMethod() : null;
        }

        @Override
        public Integer getAttachOrderTypes() {
            return null;
        }

        @Override
        public boolean getAllowDuplicateOpposite() {
            return m_record != null && m_record.messageNotNull();
        }

        @Override
        public String toString() {
            return "StatusRecordOrderData[" + m_record + "]";
        }
    }
}
