/*
 * Builds the trade details screen. onCreateGuarded finds the views, wires the liquidation and
 * order-copy buttons, and attaches a one-column TradeAdapter. Given the trade, onTradeDetailsUi
 * points the subscription at the traded contract's record and writes the side, size and symbol
 * line. It then rebuilds the adapter rows from the trade, skipping empty values. Market data of
 * the record refreshes the last price on the UI thread, and order status updates decide whether
 * the order can be copied.
 */
package atws.activity.trades;

import amc.datamodel.trades.TradeDetailsUtils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import atws.activity.contractdetails2.OrderActionsHelper;
import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.table.TableAdapter;

import com.connection.util.BaseUtils;

import control.Control;
import control.Record;

import java.util.Calendar;
import java.util.List;

import orders.OrderStatusRecord;

import trades.Trade;

/**
 * Details of one trade (regular build): the contract and side at the top, then a row per known
 * value of the trade (account, price, size, time, amounts, ids). A liquidation trade offers its
 * explanation.
 */
public class TradeDetailsActivity extends BaseTradeDetailsActivity<TradeDetailsSubscription> {
    private TableAdapter m_adapter;
    private TextView m_description;
    private TextView m_lastPrice;
    private View m_liquidationWarning;
    /**
     * Holds the intent's "atws.trade.info" extra; when it is empty, the description falls back to
     * the trade's symbol.
     */
    private String m_tradeInfo;
    private View m_orderCopy;
    private OrderStatusRecord m_order;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        m_tradeInfo = extras != null ? extras.getString("atws.trade.info") : null;
        m_description = findViewById(R.id.description);
        m_lastPrice = findViewById(R.id.last_price);
        m_liquidationWarning = findViewById(R.id.liquidation_container);
        // The liquidation view is null-checked as optional, while the copy buttons below are used
        // without a check, so the layout must contain them.
        if (m_liquidationWarning != null) {
            m_liquidationWarning.setOnClickListener(v -> onLqtClicked());
        }
        m_orderCopy = findViewById(R.id.order_copy_container);
        // false places a copy on the order's own side; true places it on the opposite side.
        findViewById(R.id.copy_order).setOnClickListener(v -> placeOrderCopy(false));
        findViewById(R.id.opposite_side_order).setOnClickListener(v -> placeOrderCopy(true));
        // Created here because onTradeDetailsUi reads and fills its rows without a null check.
        m_adapter = new TradeAdapter(this);
        ListView listView = findViewById(R.id.trade_list);
        listView.setAdapter(m_adapter);
    }

    @Override
    public int contentViewId() {
        return R.layout.trade_details;
    }

    @Override
    public TradeDetailsSubscription createSubscription(String execId, String tradeTimeStr) {
        return new TradeDetailsSubscription(execId, tradeTimeStr, createSubscriptionKey());
    }

    @Override
    public void onOrderStatusUpdate(OrderStatusRecord orderRecord, boolean allowPositionIcon) {
        // the trade's order: it can be placed again, on the same or the opposite side
        m_order = orderRecord;
        // The copy buttons show only for an order record whose message is not null; a null record
        // hides them.
        m_orderCopy.setVisibility(orderRecord != null && orderRecord.messageNotNull() ? View.VISIBLE : View.GONE);
    }

    private void placeOrderCopy(boolean oppositeSide) {
        // Combines the traded contract's record held by the subscription with the last order
        // status received.
        OrderActionsHelper.placeOrderCopy(this, getSubscription().record(), m_order, oppositeSide);
    }

    /** Shows the last price of the traded contract; the caller's thread is not assumed. */
    @Override
    public void updateFromRecord(final Record record) {
        // Record listeners may call from another thread, so the view is only touched on the UI
        // thread; an empty last price clears the text.
        runOnUiThread(() -> {
            if (m_lastPrice != null && record != null) {
                String last = record.lastPrice();
                m_lastPrice.setText(BaseUtils.isNotNull(last) ? last : "");
            }
        });
    }

    @Override
    public void onTradeDetailsUi(Trade trade, boolean liquidation) {
        if (trade.conidex() != null) {
            // Setting the subscription's record moves its market data listener to this contract;
            // the last price is then shown at once instead of waiting for a change.
            getSubscription().record(Control.instance().getRecord(trade.conidex()));
            updateFromRecord(getSubscription().record());
        }
        if (m_description != null) {
            // The extra's text wins; with no extra and symbol "XYZ", the line reads side, size,
            // then "XYZ".
            String info = BaseUtils.isNotNull(m_tradeInfo) ? m_tradeInfo : BaseUtils.notNull(trade.symbol());
            m_description.setText(TextUtils.concat(TradeDetailsUtils.getSide(trade, liquidation), " ", BaseUtils.notNull(trade.size()), " ", info));
        }
        if (m_liquidationWarning != null) {
            // The explanation link shows only for a liquidation trade when the allowed features
            // include CQE.
            m_liquidationWarning.setVisibility(liquidation && Control.instance().allowedFeatures().allowCQE() ? View.VISIBLE : View.GONE);
        }
        // The rows are cleared and rebuilt on each call, so a repeated trade delivery does not
        // duplicate them.
        List rows = m_adapter.rows();
        rows.clear();
        String currency = BaseUtils.notNull(trade.currency());
        // The account is masked and the amounts are hidden in privacy mode; true forces
        // left-to-right text for numbers and ids.
        addRow(rows, R.string.ACCOUNT, trade.account(), PrivacyDisplayMode.MASK, true);
        addRow(rows, R.string.AVG_PX_LABEL_LONG, trade.price(), PrivacyDisplayMode.NORMAL, true);
        addRow(rows, R.string.QUANTITY, trade.size(), PrivacyDisplayMode.NORMAL, true);
        addRow(rows, R.string.EXCHANGE, trade.exchange(), PrivacyDisplayMode.NORMAL, false);
        addRow(rows, R.string.TIME, TradeDetailsUtils.getTradeTimeStr(trade, Calendar.getInstance()), PrivacyDisplayMode.NORMAL, false);
        // withCurrency yields null for an empty amount, and addRow then skips that row.
        addRow(rows, R.string.NET_AMOUNT, withCurrency(TradeDetailsUtils.getNetAmountStr(trade), currency), PrivacyDisplayMode.HIDE, true);
        addRow(rows, R.string.COMMISSION, withCurrency(TradeDetailsUtils.getComissionStr(trade), currency), PrivacyDisplayMode.HIDE, true);
        addRow(rows, R.string.ORDER_ID, trade.orderId(), PrivacyDisplayMode.NORMAL, true);
        addRow(rows, R.string.EXCH_EXEC_ID, trade.exchExecId(), PrivacyDisplayMode.NORMAL, true);
        addRow(rows, R.string.EXCH_ORDER_ID, trade.exchOrderId(), PrivacyDisplayMode.NORMAL, true);
        addContractClarificationRow(trade, m_adapter, rows);
        m_adapter.notifyDataSetChanged();
    }

    private static String withCurrency(String amount, String currency) {
        // trim drops the trailing space when the currency is empty: "12.50" with "" gives "12.50",
        // and with "USD" gives "12.50 USD".
        return BaseUtils.isNotNull(amount) ? (amount + " " + currency).trim() : null;
    }

    /** Adds a row only for a known value. */
    private static void addRow(List rows, int nameId, String value, PrivacyDisplayMode mode, boolean forceLtr) {
        if (BaseUtils.isNotNull(value)) {
            rows.add(TradeTableRow.from(new TradeTableRow.Builder(L.getString(nameId), value, mode, forceLtr)));
        }
    }

    public static class TradeAdapter extends TableAdapter {
        public TradeAdapter(Activity activity) {
            // a single detail column without header
            super(activity, R.layout.trade_detail_row_layout, 0, new TradeDetailColumn(new String[0]));
        }
    }
}
