package atws.shared.ui.component;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.orders.IOrderEntryHolder;
import atws.shared.activity.orders.OrderParamItemWheelEditor;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.i18n.L;
import atws.shared.activity.wheeleditor.IntegerWheelEditorDialogForDropDown.WheelClickCallback;
import atws.shared.util.IDestroyable;

import com.connection.util.BaseUtils;

import control.IRecordListener;
import control.MktDataChangesSet;
import control.Price;
import control.PriceRule;
import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import orders.OrderTypeToken;

/**
 * Price drop down. The wheel rows are prices one increment apart; the wheel works in increment
 * units (price / increment), which PriceWheelEditorDialogForDropDown turns back into the price.
 * Above the wheel, while the contract's market data is listened to, rows show the ask, mid and bid
 * prices (a click makes that price the result); one more row offers "None" (no price, when
 * allowed) or the mid price order type (when the order param allows it).
 */
public class PriceWheelConrollerForDropDown extends IntegerWheelControllerForDropDown implements IDestroyable {
    private static final String MD_ROWS_TAG = "price_md_rows";

    private final double m_increment;
    private final PriceRule m_priceRule;
    private final Record m_record;
    private final boolean m_isNoneItemAllowed;
    private final IOrderEntryHolder m_oeHolder;
    private final OrderParamItemWheelEditor m_orderParam;
    private final boolean m_highlightSelected;
    private LinearLayout m_mdRows;
    private TextView m_askRow;
    private TextView m_midRow;
    private TextView m_bidRow;
    private boolean m_listeningForMD;

    private final IRecordListener m_recordListener = new IRecordListener() {
        @Override
        public void onRecordChanged(final Record record, MktDataChangesSet changes) {
            BaseTwsPlatform.invokeInUIThread(() -> updateMarketData(record));
        }

        @Override
        public FlagsHolder flags() {
            return new FlagsHolder(MktDataField.BID_PRICE, MktDataField.ASK_PRICE);
        }
    };

    public PriceWheelConrollerForDropDown(ViewGroup parent, double increment, PriceRule priceRule, Record record, boolean isNoneItemAllowed,
                                          IOrderEntryHolder oeHolder, OrderParamItemWheelEditor orderParam, boolean highlightSelected) {
        super(parent);
        m_increment = increment;
        m_priceRule = priceRule;
        m_record = record;
        m_isNoneItemAllowed = isNoneItemAllowed;
        m_oeHolder = oeHolder;
        m_orderParam = orderParam;
        m_highlightSelected = highlightSelected;
        if (record != null) {
            createMarketDataRows();
            m_listeningForMD = true;
            record.subscribe(m_recordListener);
            updateMarketData(record);
        }
    }

    /** True while the ask / mid / bid rows are shown and fed from the record. */
    public boolean isListeningForMD() {
        return m_listeningForMD;
    }

    public double increment() {
        return m_increment;
    }

    @Override
    public void destroy() {
        if (m_listeningForMD) {
            m_listeningForMD = false;
            m_record.unsubscribe(m_recordListener);
        }
    }

    // ---- wheel ----

    @Override
    public IntegerWheelAdapter[] createAdapters(WheelAdapterLogicHolder holder) {
        IntegerWheelAdapter[] wheels = {new IntegerWheelAdapter(holder) {
            @Override
            public String valueToString(double value) {
                return priceText(value);
            }
        }};
        applyCurrentItem(holder.visibleItems(), wheels);
        return wheels;
    }

    /** The price text is read back in increment units; e.g. "101.25" with increment 0.25 gives 405. */
    @Override
    public double parseValue(CharSequence text, double currValue) {
        Double price = m_priceRule.getPriceDoubleOrNull(BaseUtils.notNull(text == null ? null : text.toString()));
        return price == null ? currValue : Math.round(price / m_increment);
    }

    @Override
    public void markSelected() {
        if (m_highlightSelected) {
            super.markSelected();
        }
    }

    /** The price of a wheel row (in increment units); the empty marker shows as empty text. */
    private String priceText(double units) {
        if (units == Double.MAX_VALUE || units == Double.MIN_VALUE) {
            return "";
        }
        return m_priceRule.getPrice(units * m_increment).toString();
    }

    // ---- market data rows ----

    private void createMarketDataRows() {
        View old = parent().findViewWithTag(MD_ROWS_TAG);
        if (old != null && old.getParent() == parent()) {
            parent().removeView(old);
        }
        m_mdRows = new LinearLayout(context());
        m_mdRows.setTag(MD_ROWS_TAG);
        m_mdRows.setOrientation(LinearLayout.VERTICAL);
        m_askRow = createRow(m_mdRows, R.dimen.order_entry_drop_down_ask_mid_bid_item_height);
        m_midRow = createRow(m_mdRows, R.dimen.order_entry_drop_down_ask_mid_bid_item_height);
        m_bidRow = createRow(m_mdRows, R.dimen.order_entry_drop_down_ask_mid_bid_item_height);
        m_askRow.setOnClickListener(v -> onPriceRowClicked(v));
        m_midRow.setOnClickListener(v -> onPriceRowClicked(v));
        m_bidRow.setOnClickListener(v -> onPriceRowClicked(v));
        if (m_isNoneItemAllowed) {
            TextView none = createRow(m_mdRows, R.dimen.order_entry_drop_down_midprice_item_height);
            none.setText(L.getString(R.string.NONE));
            none.setOnClickListener(v -> onNoneClicked());
        } else if (m_orderParam != null && m_orderParam.isMidPriceWidgetAllowedToDisplay()) {
            TextView midPrice = createRow(m_mdRows, R.dimen.order_entry_drop_down_midprice_item_height);
            midPrice.setText(OrderTypeToken.MIDPRICE.displayName());
            midPrice.setTypeface(null, Typeface.BOLD);
            midPrice.setOnClickListener(v -> onMidPriceOrderTypeClicked());
        }
        parent().addView(m_mdRows, 0);
    }

    private TextView createRow(LinearLayout holder, int heightDimen) {
        TextView row = new TextView(context());
        row.setGravity(Gravity.CENTER);
        holder.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, L.getDimensionPixels(heightDimen)));
        return row;
    }

    /** Shows the record's ask, mid ((bid + ask) / 2, on the price grid) and bid prices. */
    private void updateMarketData(Record record) {
        if (!m_listeningForMD || m_askRow == null) {
            return;
        }
        Double ask = m_priceRule.getPriceDoubleOrNull(record.askPrice());
        Double bid = m_priceRule.getPriceDoubleOrNull(record.bidPrice());
        Double mid = ask != null && bid != null ? Math.round((ask + bid) / 2 / m_increment) * m_increment : null;
        showPrice(m_askRow, R.string.ASK, ask);
        showPrice(m_midRow, R.string.MID, mid);
        showPrice(m_bidRow, R.string.BID, bid);
    }

    private void showPrice(TextView row, int labelId, Double price) {
        Price p = price != null ? m_priceRule.getPrice(price) : null;
        row.setTag(p != null ? p.toString() : null);
        row.setText(L.getString(labelId) + " " + (p != null ? p.toString() : ""));
        row.setEnabled(p != null);
    }

    private void onPriceRowClicked(View row) {
        Object price = row.getTag();
        if (price instanceof String) {
            onItemClicked((String) price);
        }
    }

    /** "None": the empty selection (Double.MIN_VALUE), which the dialog turns into the none price. */
    private void onNoneClicked() {
        value(Double.MIN_VALUE);
        WheelClickCallback callback = onClickCallback();
        if (callback != null) {
            callback.saveResult();
            callback.hideDropDown();
        }
    }

    /** The mid price order type replaces the price: the drop down closes without a result. */
    private void onMidPriceOrderTypeClicked() {
        if (m_oeHolder != null) {
            m_oeHolder.switchToMidPriceOrderType();
        }
        WheelClickCallback callback = onClickCallback();
        if (callback != null) {
            callback.hideDropDown();
        }
    }
}
