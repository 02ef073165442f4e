package atws.activity.quotes;

import amc.persistent.QuotePersistentItem;
import amc.table.BaseTableRow;

import atws.activity.base.IBaseFragment;
import atws.app.R;
import atws.shared.activity.quotes.BaseQuotesAdapter;
import atws.shared.activity.quotes.IQuotesTableRowListener;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.quotes.QuotesTableRow;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of one quotes page: the rows of the page's subscription (their market data comes while
 * the subscription is subscribed), in the columns of the page's layout, with the fake (auxiliary)
 * row after them when useFakeView. Each row's record change redraws the row; the fragment's row
 * listener hears it too until it stops listening to the row.
 */
public class QuotesAdapter extends BaseQuotesAdapter {
    private final QuotesSubscription m_subscription;
    private final boolean m_useFakeView;
    private final String m_layoutType;

    public QuotesAdapter(IBaseFragment fragment, QuotePage page, boolean useFakeView, IQuotesTableRowListener quotesTableRowListener,
                         QuotesSubscription subscription, String layoutType) {
        this(fragment, page, useFakeView, quotesTableRowListener, subscription, R.layout.quote_row, R.layout.quote_row_fake,
                R.layout.table_header_row, layoutType);
    }

    /**
     * @param rowLayoutId     layout of a quote row
     * @param fakeRowLayoutId layout of the fake row
     * @param headerLayoutId  layout of the header row (0: no header)
     * @param layoutType      type of the column layout (e.g. "WATCHLIST"); the page's layout wins
     */
    public QuotesAdapter(IBaseFragment fragment, QuotePage page, boolean useFakeView, IQuotesTableRowListener quotesTableRowListener,
                         QuotesSubscription subscription, int rowLayoutId, int fakeRowLayoutId, int headerLayoutId, String layoutType) {
        super(fragment, page, quotesTableRowListener, rowLayoutId, fakeRowLayoutId, headerLayoutId, pageLayout(page, layoutType));
        m_subscription = subscription;
        m_useFakeView = useFakeView;
        m_layoutType = layoutType;
    }

    private static Layout pageLayout(QuotePage page, String layoutType) {
        Layout layout = page != null ? page.layout() : null;
        if (layout == null && layoutType != null) {
            layout = BaseLayoutManager.instance().getLayout(layoutType, layoutType);
        }
        return layout;
    }

    public QuotesSubscription subscription() {
        return m_subscription;
    }

    public String layoutType() {
        return m_layoutType;
    }

    public boolean useFakeView() {
        return m_useFakeView;
    }

    /** The row shown at the adapter position; null for the header. */
    public BaseTableRow getSortedRowItem(int position) {
        return getRowItem(position);
    }

    /** Market data fields the page's columns show. */
    public List<Integer> getColumnsMktDataField() {
        Layout layout = layout();
        return layout != null ? new ArrayList<>(layout.getColumnsMktDataField()) : new ArrayList<>();
    }

    @Override
    public int getRowItemViewType(BaseTableRow row) {
        return row instanceof QuotesTableRow ? getRowItemViewType((QuotesTableRow) row) : super.getRowItemViewType(row);
    }

    /** View type of a quote row. */
    public int getRowItemViewType(QuotesTableRow row) {
        return super.getRowItemViewType((BaseTableRow) row);
    }

    @Override
    public void addFakeRow() {
        if (m_useFakeView) {
            super.addFakeRow();
        }
    }

    /** Shows the subscription's rows of the page (the page's items), then the fake row. */
    @Override
    public void reloadCurrentPage() {
        List<BaseTableRow> rows = rows();
        for (BaseTableRow row : rows) {
            if (row instanceof QuotesTableRow) {
                ((QuotesTableRow) row).clearRowListener();
            }
        }
        rows.clear();
        if (m_subscription != null) {
            for (Object o : new ArrayList<Object>(m_subscription.rows())) {
                QuotesTableRow row = (QuotesTableRow) o;
                row.setRowListener(m_rowListener);
                row.setRedrawListener(this::notifyChange);
                rows.add(row);
            }
        }
        addFakeRow();
        updateSortedRows();
        notifyChange();
    }

    /** The page's items become these (e.g. the next part of a result list), then the rows are shown. */
    public void replaceRows(List<QuotePersistentItem> items) {
        QuotePage page = page();
        page.clear();
        for (QuotePersistentItem item : items) {
            page.addQuote(item);
        }
        if (m_subscription != null) {
            m_subscription.rebuildRows();
        }
        reloadCurrentPage();
    }
}
