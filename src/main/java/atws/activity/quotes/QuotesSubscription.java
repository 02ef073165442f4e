package atws.activity.quotes;

import amc.persistent.QuotePersistentItem;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.quotes.IQuotesSubscription;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.activity.quotes.QuotesTableRow;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscription of a quotes screen: its pages (watchlists), the rows of the page shown and their
 * market data while subscribed.
 */
public class QuotesSubscription extends StatefullSubscription implements IQuotesSubscription {

    private final QuotesPageTracker m_pageTracker;
    private final List<QuotesTableRow> m_rows = new ArrayList<>();
    private boolean m_needPageRefresh;
    private QuotesScannerModel m_scannerModel;
    private String m_contractClarificationType;
    private final WatchlistToCcpStorageMgr.IWatchlistFromCcpListener m_watchlistFromCcpListener = new WatchlistToCcpStorageMgr.IWatchlistFromCcpListener() {
    };

    public QuotesSubscription(BaseSubscription.SubscriptionKey key, String title) {
        super(key);
        m_pageTracker = createPageTracker(title);
        m_pageTracker.loadPages();
    }

    public QuotesPageTracker createPageTracker(String title) {
        return new QuotesPageTracker(title);
    }

    @Override
    public QuotesPageTracker pageTracker() {
        return m_pageTracker;
    }

    @Override
    public WatchlistToCcpStorageMgr.IWatchlistFromCcpListener watchlistFromCcpListener() {
        return m_watchlistFromCcpListener;
    }

    @Override
    public List rows() {
        return m_rows;
    }

    @Override
    public void onSubscribe() {
        if (m_needPageRefresh || m_rows.isEmpty()) {
            m_needPageRefresh = false;
            rebuildRows();
        }
        for (QuotesTableRow row : new ArrayList<>(m_rows)) {
            row.subscribe();
        }
        followScannerPage();
    }

    @Override
    public void onUnsubscribe() {
        for (QuotesTableRow row : new ArrayList<>(m_rows)) {
            row.unsubscribe();
        }
        followScannerPage();
    }

    /** A scanner page shown while subscribed runs its scanner (QuotesScannerModel); otherwise the run stops. */
    private void followScannerPage() {
        QuotePage page = m_pageTracker.currPage();
        boolean scanner = subscribed() && page.isScanner();
        if (m_scannerModel != null && (!scanner || !BaseUtils.equals(page.pageId(), m_scannerModel.pageId()))) {
            m_scannerModel.destroy();
            m_scannerModel = null;
        }
        if (scanner && m_scannerModel == null) {
            m_scannerModel = new QuotesScannerModel(this);
        }
    }

    /** Reads the pages again and shows the current one. */
    public void reLoadPages() {
        reLoadPages(true);
    }

    /**
     * Reads the pages again; the rows are rebuilt at once when refreshRows, else on the next
     * subscribe.
     */
    public void reLoadPages(boolean refreshRows) {
        if (!m_pageTracker.isPersistable()) {
            // a page shown once lives only here: read again, it starts empty
            m_pageTracker.currPage().clear();
        }
        m_pageTracker.loadPages();
        if (refreshRows) {
            rebuildRows();
        } else {
            m_needPageRefresh = true;
        }
    }

    /** Marks the page shown as changed elsewhere: its rows are rebuilt on the next subscribe. */
    public void needPageRefresh(boolean needPageRefresh) {
        m_needPageRefresh = needPageRefresh;
    }

    public boolean needPageRefresh() {
        return m_needPageRefresh;
    }

    @Override
    public void pageTrackerUpdated(boolean isScanner) {
        rebuildRows();
    }

    /** Rows for the items of the current page; market data follows while subscribed. */
    public void rebuildRows() {
        List<QuotesTableRow> old = new ArrayList<>(m_rows);
        for (QuotesTableRow row : old) {
            row.unsubscribe();
        }
        m_rows.clear();
        QuotePage page = m_pageTracker.currPage();
        for (Object item : page.quoteItems()) {
            QuotesTableRow row = new QuotesTableRow((QuotePersistentItem) item);
            for (QuotesTableRow r : old) {
                if (r.quoteItem() == item) {
                    row.rowVisible(r.isRowVisible());
                    break;
                }
            }
            m_rows.add(row);
            if (subscribed()) {
                row.subscribe();
            }
        }
        followScannerPage();
        notifyFragment();
    }

    /** Removes the row and its item from the page shown. */
    public void removeRow(QuotesTableRow row) {
        row.unsubscribe();
        m_rows.remove(row);
        if (row.quoteItem() != null) {
            m_pageTracker.currPage().remove(row.quoteItem());
        }
        notifyFragment();
    }

    /** Shows the contracts a scanner found (ConidEx) as the current page's items. */
    public void syncScannerRows(List data) {
        clearState();
        QuotePage page = m_pageTracker.currPage();
        page.clear();
        for (Object o : data) {
            ConidEx conidEx = o instanceof ConidEx ? (ConidEx) o : new ConidEx(String.valueOf(o));
            page.addQuote(new QuotePersistentItem(conidEx));
        }
        rebuildRows();
    }

    /** Shows the progress while the page's rows are being fetched. */
    public void setToProgressState() {
        setState(new HourglassState(true));
    }

    public String contractClarificationType() {
        return m_contractClarificationType;
    }

    public void contractClarificationType(String type) {
        m_contractClarificationType = type;
    }

    /** Tells the bound quotes screen to redraw its rows. */
    public void notifyFragment() {
        IBaseFragment fragment = fragment();
        if (fragment instanceof IWatchlistSubscriptionListener) {
            BaseUIUtil.invokeInUiThreadIfNeeded(() -> ((IWatchlistSubscriptionListener) fragment).refreshIfNeeded(false));
        }
    }

    @Override
    public String loggerName() {
        return "QuotesSubscription";
    }
}
