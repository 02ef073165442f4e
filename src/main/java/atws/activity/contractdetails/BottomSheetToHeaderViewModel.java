/*
 * Holds the shared state through which the contract details bottom sheet sections and the header
 * talk to each other. Both sides get the same MutableLiveData objects from the getters, so either
 * side can set a value and the other observes it. The title mode starts at CONTRACT. The order
 * counts, the single order row and the related-positions count have no value until something posts
 * one. isOrderMode and isRelatedPositionsMode only read the current title mode; they do not
 * observe it.
 */
package atws.activity.contractdetails;

import amc.datamodel.orders.BaseOrderRow;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the contract details bottom sheet sections and the header (scoped to the parent fragment): sections post
 * their order and related-position counts and a single order row; the header posts its title mode.
 */
public class BottomSheetToHeaderViewModel extends ViewModel {

    /** What the header title currently shows. */
    public enum TitleMode { CONTRACT, ORDER, RELATED_POSITIONS }

    /** Order counts of the contract: all, filled and cancelable. */
    public static class OrderData {
        /**
         * The counts are stored exactly as given; nothing checks that the filled or cancelable
         * counts fit within the total.
         */
        private final int m_orders;
        private final int m_filled;
        private final int m_cancelable;

        public OrderData(int orders, int filled, int cancelable) {
            m_orders = orders;
            m_filled = filled;
            m_cancelable = cancelable;
        }

        public int getOrders() { return m_orders; }
        public int getFilled() { return m_filled; }
        public int getCancelable() { return m_cancelable; }
    }

    /** Position market data the header shows as P&L text. */
    public static class PositionMktData {
        /**
         * Every P&L, value and price is kept as the string the caller passed in; this class
         * neither parses nor formats them.
         */
        private final String m_dailyPnl;
        private final String m_unrealizedPnl;
        private final String m_dailyPnlPercent;
        private final String m_unrealizedPnlPercent;
        private final String m_marketValue;
        private final String m_averagePrice;
        /**
         * Stored unchanged and only read back; this class gives the number no meaning of its own.
         */
        private final int m_mktDataShowMode;
        private final String m_currency;
        private final boolean m_hasBaseValueConversion;
        private final int m_priceRenderingHint;

        public PositionMktData(String dailyPnl, String unrealizedPnl, String dailyPnlPercent, String unrealizedPnlPercent,
                               String marketValue, String averagePrice, int mktDataShowMode, String currency,
                               boolean hasBaseValueConversion, int priceRenderingHint) {
            m_dailyPnl = dailyPnl;
            m_unrealizedPnl = unrealizedPnl;
            m_dailyPnlPercent = dailyPnlPercent;
            m_unrealizedPnlPercent = unrealizedPnlPercent;
            m_marketValue = marketValue;
            m_averagePrice = averagePrice;
            m_mktDataShowMode = mktDataShowMode;
            m_currency = currency;
            m_hasBaseValueConversion = hasBaseValueConversion;
            m_priceRenderingHint = priceRenderingHint;
        }

        public String dailyPnl() { return m_dailyPnl; }
        public String unrealizedPnl() { return m_unrealizedPnl; }
        public String dailyPnlPercent() { return m_dailyPnlPercent; }
        public String unrealizedPnlPercent() { return m_unrealizedPnlPercent; }
        public String marketValue() { return m_marketValue; }
        public String averagePrice() { return m_averagePrice; }
        public int mktDataShowMode() { return m_mktDataShowMode; }
        /** Empty when values are shown in the base currency. */
        public String currency() { return m_currency; }
        public boolean hasBaseValueConversion() { return m_hasBaseValueConversion; }
        public int priceRenderingHint() { return m_priceRenderingHint; }
    }

    /**
     * Has no initial value, so getValue() returns null and observers receive nothing until the
     * first post.
     */
    private final MutableLiveData<OrderData> m_ordersCountLiveData = new MutableLiveData<>();
    /**
     * Starts at CONTRACT, so both mode checks return false until the header posts another mode.
     */
    private final MutableLiveData<TitleMode> m_titleModeLiveData = new MutableLiveData<>(TitleMode.CONTRACT);
    private final MutableLiveData<BaseOrderRow> m_singleOrderRowLiveData = new MutableLiveData<>();
    /**
     * A boxed count, so it stays null, not 0, until a section posts one.
     */
    private final MutableLiveData<Integer> m_relatedPositionsLiveData = new MutableLiveData<>();

    /**
     * Each getter hands out the mutable LiveData itself rather than a read-only view, so every
     * holder can both post and observe.
     */
    public MutableLiveData<OrderData> getOrdersCountLiveData() { return m_ordersCountLiveData; }
    public MutableLiveData<TitleMode> getTitleModeLiveData() { return m_titleModeLiveData; }
    public MutableLiveData<BaseOrderRow> getSingleOrderRowLiveData() { return m_singleOrderRowLiveData; }
    public MutableLiveData<Integer> getRelatedPositionsLiveData() { return m_relatedPositionsLiveData; }

    /**
     * Compares the latest value with ==. If no value or null was posted, both checks return false.
     */
    public boolean isOrderMode() { return m_titleModeLiveData.getValue() == TitleMode.ORDER; }
    public boolean isRelatedPositionsMode() { return m_titleModeLiveData.getValue() == TitleMode.RELATED_POSITIONS; }
}
