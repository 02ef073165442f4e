/*
 * Drives a book trader screen. It fills a table of price rows from an adapter, sizes the rows from
 * a font index chosen on a seek bar, and keeps the row views in step with the model. It can scroll
 * a given row to the center and turns bid/ask cell clicks into cancel, modify-order or order-entry
 * actions. The constructor sets m_sizes and m_fontSizeIndex before measuring the hidden fake row,
 * because setupRow reads both. The subscription's lastMovement value is shared state: touches and
 * cell focus write it, and allowAutoScroll reads it to hold off recentering.
 */
package atws.shared.activity.booktrader;

import amc.datamodel.booktrader.BookTraderBaseRow;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.orderstrades.OrdersTradesPageType;
import atws.shared.persistent.Config;
import atws.shared.ui.table.FixedColumnTextView;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.OrdersTradesIntentBuilder;

import com.connection.util.BaseUtils;

import orders.OrderRulesDataParcelable;
import orders.OrderRulesResponse;

import utils.NumberUtils;
import utils.S;

public class BookTraderActLogic {

    /**
     * Font sizes loaded from the booktrader_fonts array; m_fontSizeIndex indexes into it, so it
     * must stay between 0 and length - 1.
     */
    public float[] m_sizes;

    public int m_fontSizeIndex = 1;

    public BookTraderAdapter m_adapter;

    public ScrollView m_scrollView;

    public BookTraderTable m_table;

    public View m_contentView;

    public View m_fakeRow;

    /**
     * Height measured from the fake row at the current font size. It is applied as the minimum
     * height of every row, and recenterTable uses it for its visibility margins and centering.
     */
    public int m_rowHeight;

    public final IBookTraderProvider m_provider;

    public IBookTraderSubscription m_subscription;

    /**
     * Resource key under which each bid/ask cell stores its row index; m_listItemClick reads it
     * back to know which row was clicked.
     */
    public static final int INDEX_TAG_KEY = R.integer.book_trader_index_key;

    public AdapterListener m_adapterListener;

    public BookTraderActLogic(IBookTraderProvider provider, View contentView, LayoutInflater inflater, IBookTraderSubscription model) {

        m_provider = provider;
        m_contentView = contentView;
        m_subscription = model;

        m_scrollView = (ScrollView) findViewById(R.id.row_container_scroll);
        m_table = (BookTraderTable) findViewById(R.id.row_container);
        // ACTION_DOWN stores Long.MAX_VALUE, so currentTimeMillis minus it is negative and
        // allowAutoScroll stays false while the finger is down. ACTION_UP stores the release time,
        // which starts the 5 second pause. Returning false lets the ScrollView still handle the
        // touch.
        m_scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    m_subscription.lastMovement(Long.MAX_VALUE);
                } else if (action == MotionEvent.ACTION_UP) {
                    m_subscription.lastMovement(System.currentTimeMillis());
                }
                return false;
            }
        });
        // The listener must exist before it is registered, because BookTraderAdapter casts any
        // registered observer to AdapterListener; an override of createAdapterListener must keep
        // that type.
        m_adapterListener = createAdapterListener();
        m_adapter = new BookTraderAdapter(provider, m_subscription.model());
        m_adapter.registerDataSetObserver(m_adapterListener);

        final TextView tv = (TextView) findViewById(R.id.SYMBOL);
        if (tv != null) {
            tv.setText(BaseUIUtil.forceLTRTextDirection(BaseUIUtil.getSymbolString(getIntent())));
            BaseUIUtil.accessabilityDescription(tv, tv.getText().toString(), "SYMBOL");
        }

        final TextView tv_addInfo = (TextView) findViewById(R.id.ADD_INFO);
        // The exchange text is set only when no external position holder extra is present; the
        // holder itself goes to its own view below.
        final String extPosHolder = getIntent().getStringExtra("atws.activity.ext_pos_holder");
        if (tv_addInfo != null && BaseUtils.isNull(extPosHolder)) {
            tv_addInfo.setText(getIntent().getStringExtra("atws.activity.exchange"));
            BaseUIUtil.accessabilityDescription(tv_addInfo, tv_addInfo.getText().toString(), "EXCHANGE");
        }

        BaseUIUtil.updateExtPosHolder((TextView) findViewById(R.id.ext_pos_holder), extPosHolder);

        //init zoom seekbar
        m_sizes = L.obtainDimensionsFromTypedArray(R.array.booktrader_fonts);

        // enforce constraints on the range of allowed font sizes
        m_fontSizeIndex = initialFontSize();

        // Add a fake row to base on for sizes and measurements that won't show up on the page
        m_fakeRow = inflater.inflate(R.layout.booktrader_row, null);
        // The fake row is never added to the table. setupRow measures it once to fill m_rowHeight,
        // which later rows receive as their minimum height.
        setupRow(m_fakeRow, null, true);

        setupZoomSeekbar();
    }

    public int initialFontSize() {
        // Clamps the stored font index into the array range: with 5 sizes a stored 7 becomes 4,
        // and a negative value becomes 0.
        return NumberUtils.limit(Config.INSTANCE.bookTraderFont(), 0, L.obtainDimensionsFromTypedArray(R.array.booktrader_fonts).length - 1);
    }

    /**
     * The fake row is set up first so that m_rowHeight is remeasured at the new size before the
     * real rows copy it. The new index is then saved to Config and applied to every existing
     * child. A null index leaves each cell's existing index tag in place.
     */
    public void updateFontSizeForRows() {
        setupRow(m_fakeRow, null, true);
        Config.INSTANCE.bookTraderFont(m_fontSizeIndex);
        for (int i = 0; i < m_table.getChildCount(); i++) {
            setupRow(m_table.getChildAt(i), null, false);
        }
        m_table.invalidate();
    }

    public AdapterListener createAdapterListener() {
        return new AdapterListener();
    }

    /**
     * Builds an explicit intent for the target activity and copies in every extra from the bundle.
     */
    public Intent createIntent(Activity context, Class targetActivity, Bundle b) {
        Intent intent = new Intent(context, targetActivity);
        intent.putExtras(b);
        return intent;
    }

    public void startActivity(Intent intent) {
        // Launches through the provider's startActivityRWMode rather than calling the activity
        // directly.
        m_provider.startActivityRWMode(intent);
    }

    /**
     * Sets up the seekbar that changes the font size of the rows.
     */
    public final void setupZoomSeekbar() {

        SeekBar seekBar = (SeekBar) findViewById(R.id.size_seekbar);

        // Progress maps one to one onto an index in m_sizes, so the maximum is the last index.
        seekBar.setMax(m_sizes.length - 1);
        seekBar.setProgress(m_fontSizeIndex);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seek) {
            }

            public void onStartTrackingTouch(SeekBar seek) {
            }

            // Each progress change re-sizes the fake row and all table rows at once and saves the
            // new index.
            public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
                m_fontSizeIndex = newValue;
                updateFontSizeForRows();
            }
        });

        // enlarge the touch area of the seekbar
        BaseUIUtil.increaseClickableArea(seekBar, findViewById(R.id.touch_expander_top), findViewById(R.id.touch_expander_bottom));
    }

    /**
     * Only the fake row is measured. Real rows take m_rowHeight as last measured, so the fake row
     * must be set up at the current size first.
     */
    public void setupRow(View row, Integer index, boolean isFakeRow) {

        // Also configure the font size.
        setupBidAskCell(row, index, R.id.text_ask);
        setupBidAskCell(row, index, R.id.text_bid);

        FixedColumnTextView price = (FixedColumnTextView) row.findViewById(R.id.text_price);
        price.textSize(m_sizes[m_fontSizeIndex]);
        price.setTextSize(m_sizes[m_fontSizeIndex]);

        if (isFakeRow) {
            int itemHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            row.measure(itemHeightSpec, itemHeightSpec);
            m_rowHeight = row.getMeasuredHeight();
        }
        row.setMinimumHeight(m_rowHeight);
    }

    /**
     * Every cell shares the same click listener. The index tag is written only when an index is
     * given, so resize passes keep each cell's original row index.
     */
    public final void setupBidAskCell(View row, Integer index, int cellId) {
        FixedColumnTextView p = (FixedColumnTextView) row.findViewById(cellId);
        p.setOnClickListener(listItemClick());
        if (index != null) {
            p.setTag(INDEX_TAG_KEY, index);
        }
        p.textSize(m_sizes[m_fontSizeIndex]);
        p.setTextSize(m_sizes[m_fontSizeIndex]);
        p.setOnFocusChangeListener(m_bidAskFocusChangeListener);
    }

    public final View.OnFocusChangeListener m_bidAskFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Focusing a cell counts as user movement, which pauses auto scroll for 5 seconds.
                m_subscription.lastMovement(System.currentTimeMillis());
            }
        }
    };

    public void bindTable() {
        m_adapter.bindModel();
    }

    public void unbindTable() {
        m_adapter.unbindModel();
    }

    /**
     * Listen for changes to the table model and update the view model to reflect those changes.
     */
    public class AdapterListener extends DataSetObserver {

        public void onInvalidated() {
            // treat this as a content change
            onChanged();
        }

        /**
         * Partial update: model row i is always shown by child i, so each listed index rebinds the
         * existing child at that position. The inUpdate flag is cleared in finally even if getView
         * throws, and the table is invalidated once afterwards.
         */
        public void onChanged(int[] modifiedRowIndexes) {
            if (!m_adapter.bound()) {
                // not bound to table model. No need to update
                return;
            }
            m_table.inUpdate(true);
            try {
                for (int modifiedRowIndex : modifiedRowIndexes) {
                    m_adapter.getView(modifiedRowIndex, m_table.getChildAt(modifiedRowIndex), m_table);
                }
            } finally {
                m_table.inUpdate(false);
            }
            m_table.invalidate();
        }

        public void onChanged() {
            if (!m_adapter.bound()) {
                // not bound to table model. No need to update
                return;
            }
            m_table.inUpdate(true);
            try {
                // Full sync, traced with 8 views and 5 model rows: views 7, 6 and 5 are removed
                // and rows 0 to 4 are rebound. With 5 views and 8 rows, the rebind loop runs up to
                // row 7, and views for rows 5 to 7 are then created, set up and appended.
                int model_rowCount = m_adapter.getCount();
                int view_rowcount = m_table.getChildCount();

                // remove surplus row views from the end
                for (int row = view_rowcount - 1; row >= model_rowCount; row--) {
                    m_table.removeViewAt(row);
                }

                for (int row = 0; row < model_rowCount; row++) {
                    m_adapter.getView(row, m_table.getChildAt(row), m_table);
                }

                // add row views that are still missing
                for (int row = view_rowcount; row < model_rowCount; row++) {
                    View holder = m_adapter.getView(row, null, m_table);
                    // A new view gets its index tag and font size here. A reused view keeps the
                    // tag it got when added, which still matches because child i always shows row
                    // i.
                    setupRow(holder, new Integer(row), false);
                    m_table.addView(holder);
                }
            } finally {
                m_table.inUpdate(false);
            }
            m_table.invalidate();
        }
    }

    /**
     * Scrolls the table so that the row at the given index gets to the vertical center,
     * unless auto scroll is currently not allowed.
     */
    public void recenterTable(int index) {
        if (!m_adapter.bound()) {
            // not bound to table model. No need to update
            return;
        }
        if (index >= m_adapter.getCount()) {
            // not enough rows, the table will not be scrolled to the index anyway. no need to continue
            return;
        }

        // otherwise, should check if the view for the given index is out of view and scroll to make it in the center
        BookTraderBaseRow row = (BookTraderBaseRow) m_adapter.getRowsForDisplay().get(index);
        // No scrolling happens if the target row has focus or the user moved recently.
        if (row.focused() || !allowAutoScroll()) {
            return;
        }

        // A full sync runs first so that a child view exists at index before its position is read.
        m_adapterListener.onChanged();

        int visibleTop = m_scrollView.getScrollY();
        int viewHeight = m_scrollView.getHeight();
        int visibleBottom = visibleTop + viewHeight;

        View rowView = m_table.getChildAt(index);
        int rowTop = rowView.getTop();
        // The row counts as visible when its top is at least two row heights past visibleTop and
        // at least three row heights before visibleBottom.
        final boolean isRowViewInVisibleRegion = rowTop >= visibleTop + m_rowHeight * 2 && rowTop <= visibleBottom - m_rowHeight * 3;
        if (isRowViewInVisibleRegion) {
            return;
        }

        // recenter the row view so that the row specified by the index parameter is in the vertical center of the view
        int newScroll = rowTop - (viewHeight - m_rowHeight) / 2;

        // First jump without animation close to the row, then smoothly scroll to the centered position.
        int middleIntermediatePos = NumberUtils.limit(rowTop, visibleTop - m_rowHeight, visibleBottom);
        if (rowTop != middleIntermediatePos) m_scrollView.scrollTo(0, middleIntermediatePos);
        // The target is clamped to the scrollable range, so a row near the top gives a negative
        // newScroll, which becomes 0.
        m_scrollView.smoothScrollTo(0, NumberUtils.limit(newScroll, 0, m_table.getHeight() - viewHeight));
    }

    public final boolean allowAutoScroll() {
        // No auto scroll while the user touches the screen (lastMovement() == Long.MAX_VALUE)
        // and for 5 seconds after the last movement.
        return (m_subscription.lastMovement() == 0 || System.currentTimeMillis() - m_subscription.lastMovement() > 5000);
    }

    /**
     * Opens the orders page for this contract: contract details and symbol come from the launching
     * intent, and the conid/exchange value comes from the model's logic. The page opens
     * transparent and not in the root.
     */
    public void openLiveOrders() {
        Activity context = m_provider.getActivity();
        ContractSelectedParcelable csd = (ContractSelectedParcelable) getIntent().getParcelableExtra("atws.contractdetails.data");
        BookTraderLogic logic = m_adapter.bookTraderTableModel().logic();
        OrdersTradesIntentBuilder builder = new OrdersTradesIntentBuilder(OrdersTradesPageType.ORDERS).
                contractDetails(csd).symbol(getIntent().getStringExtra("atws.activity.symbol")).conIdEx(logic.conidExch()).openInRoot(false).transparent(true);
        context.startActivity(builder.build(context));
    }

    public Intent getIntent() {
        return m_provider.getIntent();
    }

    public View findViewById(int id) {
        return m_contentView.findViewById(id);
    }

    /**
     * The side is taken from the cell id. If the clicked row has orders on that side, they are
     * canceled. Otherwise, if a parent order exists on that side, the modify screen opens to move
     * it to the clicked price; if not, order entry opens at the clicked price. Nothing opens until
     * order rules and a row price are available.
     */
    public final View.OnClickListener m_listItemClick = new View.OnClickListener() {

        public void onClick(View v) {
            BookTraderTableModel model = m_adapter.bookTraderTableModel();
            if (model == null) {
                return;
            }
            int orderSide = v.getId() == R.id.text_bid ? 'B' : 'S';
            BookTraderLogic logic = model.logic();
            // Relies on setupRow having tagged this cell with its row index.
            int index = (Integer) v.getTag(INDEX_TAG_KEY);
            if (!logic.isRowValid(index)) {
                return;
            }
            if (logic.rowHasOrders((char) orderSide, index)) {
                logic.cancelOrdersInRow((char) orderSide, index);
            } else {
                // -1 means there is no parent order on this side, which selects new-order mode.
                int parentRow = logic.getParentOrderRowIndex((char) orderSide);
                OrderRulesResponse orderRules = logic.orderRules();
                if (orderRules != null) {
                    final String clickedPrice = logic.getRowPrice(index);
                    if (!BaseUtils.isNotNull(clickedPrice)) {
                        return;
                    }
                    final String conidExch = logic.conidExch();

                    // an existing parent order in this side means the click modifies that order
                    final boolean modifyOrderMode = parentRow != -1;
                    Bundle b = new Bundle();
                    if (modifyOrderMode) {
                        // Modify mode passes the order id, the clicked price as the new price and
                        // the parent row's price as the base price.
                        b.putLong("atws.act.order.orderId", logic.getParentOrderId((char) orderSide, parentRow));
                        b.putString("atws.activity.booktrader.newPrice", clickedPrice);
                        b.putString("atws.activity.booktrader.basePrice", logic.getRowPrice(parentRow));
                    } else {
                        Intent intent = getIntent();
                        // If contract details are missing, the error is logged and the order entry
                        // screen still opens without them.
                        ContractSelectedParcelable csd = intent == null ? null : (ContractSelectedParcelable) intent.getParcelableExtra("atws.contractdetails.data");
                        if (csd != null) {
                            b.putParcelable("atws.contractdetails.data", csd);
                            b.putString("atws.activity.secType", csd.getSecType());
                        } else {
                            S.err("BookTraderActLogic.m_listItemClick.onClick CONTRACT_DETAILS_EXTRAS was not found in intent");
                        }
                        b.putString("atws.activity.booktrader.toolId", logic.toolId());
                        b.putString("atws.activity.booktrader.basePrice", clickedPrice);
                        b.putString("atws.activity.orderstrades.destination.tab", OrdersTradesPageType.ORDERS.codeName());
                        b.putBoolean("open_in_root", false);
                    }

                    b.putChar("atws.act.contractdetails.orderSide", (char) orderSide);
                    b.putString("atws.activity.conidExchange", conidExch);
                    // Both modes also get the side, the conid/exchange value, and the order rules
                    // rebuilt from their message and timestamp.
                    b.putParcelable("atws.act.order.orderRules", new OrderRulesDataParcelable(orderRules.message(), orderRules.timeStamp()));

                    final Intent intent = createIntent(m_provider.getActivity(),
                            modifyOrderMode ? SharedFactory.getClassProvider().getBookTraderModifyOrderActivity() : SharedFactory.getClassProvider().getBookTraderOrderEntryActivity(),
                            b);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * The same listener instance serves every cell; the cell's id and index tag tell them apart.
     */
    public View.OnClickListener listItemClick() {
        return m_listItemClick;
    }
}
