package atws.shared.uportfolio;

import amc.datamodel.portfolio.IUportfolioTableModel;
import amc.datamodel.portfolio.PortfolioBaseRow;
import amc.table.BaseRowTableModel;
import amc.table.ListState;

import atws.shared.activity.partitions.PartitionAllocationHelper;
import atws.shared.persistent.Config;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;
import atws.shared.ui.table.BaseTableAdapter;
import atws.shared.ui.table.IBaseTableModelAdapter;
import atws.shared.ui.table.Layout;

import com.connection.fix.FixUtils;

import control.Control;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import mktdata.FlagsHolder;

import portfolio.Position;

import uportfolio.BaseUPortfolioListener;
import uportfolio.UPortfolio;
import uportfolio.UPortfolioSorting;
import uportfolio.UPortfolioType;

import utils.NamedLogger;

/**
 * Fills a portfolio table model from Control's portfolio of one type (Control.uPortfolio): makes
 * a row per position (filtered by the searched symbol, sorted by the chosen sorting) each time the
 * server sends the positions, and keeps the visible range the table reports.
 */
public class UPortfolioBaseLogic extends BasePortfolioLogic {
    public final IUportfolioTableModel m_model;
    public final NamedLogger m_logger = new NamedLogger(getClass().getSimpleName());
    public volatile UPortfolioType m_type;
    public volatile UPortfolioSorting m_sorting;
    public volatile boolean m_ascending;
    public volatile boolean m_absolute;
    public volatile int m_viewportRowsCount;
    public final Integer m_splitStart;
    public final Integer m_splitEnd;
    public volatile String m_searchQuery;
    public volatile String m_expandedRowKey;
    public volatile boolean m_subscribed;
    public volatile boolean m_snapshotReceived;
    public volatile UPortfolio m_portfolio;

    public final BaseUPortfolioListener m_listener = new BaseUPortfolioListener() {
        @Override
        public void onPortfolioUpdated(UPortfolio portfolio) {
            if (m_subscribed && portfolio == m_portfolio) {
                onPositions(portfolio.positions());
            }
        }
    };

    /**
     * @param viewportRowsCount rows the table shows at once
     * @param viewportPosition first visible row
     * @param splitStart,splitEnd optional range of rows the table shows apart; null when none
     */
    public UPortfolioBaseLogic(IUportfolioTableModel model, UPortfolioType type, UPortfolioSorting sorting, boolean ascending, boolean absolute,
            int viewportRowsCount, int viewportPosition, Integer splitStart, Integer splitEnd) {
        m_model = model;
        m_type = type;
        m_sorting = sorting;
        m_ascending = ascending;
        m_absolute = absolute;
        m_viewportRowsCount = viewportRowsCount;
        m_viewportPosition = viewportPosition;
        m_viewportEndPosition = viewportPosition + viewportRowsCount;
        m_lastRequestedViewportPosition = -1;
        m_splitStart = splitStart;
        m_splitEnd = splitEnd;
    }

    /** Client can show the cash (currency balance) rows. */
    public static void getCashRowCapability(StringBuilder sb) {
        addCapability(sb, "CASH_ROW=1");
    }

    /** Client can show positions that went to zero during the day. */
    public static void getZeroPositionsCapability(StringBuilder sb) {
        addCapability(sb, "ZERO_POS=1");
    }

    /** Client can show the metals rows. */
    public static void getMetalsRowCapability(StringBuilder sb) {
        addCapability(sb, "METALS_ROW=1");
    }

    private static void addCapability(StringBuilder sb, String capability) {
        if (sb.length() > 0) {
            sb.append(FixUtils.FLD_SEP);
        }
        sb.append(capability);
    }

    @Override
    public void buildClientPortfolioCapabilities(StringBuilder sb) {
        super.buildClientPortfolioCapabilities(sb);
        Boolean combo = displayComboPositions();
        if (combo != null) {
            addCapability(sb, "COMBO=" + (combo ? "1" : "0"));
        }
    }

    /**
     * @return whether combo positions are shown with their legs; null leaves it to the server
     */
    public Boolean displayComboPositions() {
        return PartitionAllocationHelper.allowComboPositions() && Config.INSTANCE.comboPositionsEnabled();
    }

    /** The market data fields of the columns of the model's table (none before the table exists). */
    @Override
    public Collection getColumnsMktDataField() {
        IUportfolioTableModel model = m_model; // null while the base constructor runs
        if (model != null && model.tableModel() instanceof BaseTableModel) {
            IBaseTableModelAdapter adapter = ((BaseTableModel) model.tableModel()).adapter();
            Layout layout = adapter instanceof BaseFixedColumnTableRowAdapter ? ((BaseFixedColumnTableRowAdapter) adapter).layout()
                    : adapter instanceof BaseTableAdapter ? ((BaseTableAdapter) adapter).layout() : null;
            if (layout != null) {
                return layout.getColumnsMktDataField();
            }
        }
        return new ArrayList();
    }

    public UPortfolioType type() {
        return m_type;
    }

    /** Starts listening to the portfolio; the server is asked for the positions. */
    public void subscribeData() {
        UPortfolio portfolio = Control.instance().uPortfolio(m_type);
        m_portfolio = portfolio;
        m_subscribed = true;
        m_logger.log(".subscribeData " + m_type + " capabilities=" + getClientPortfolioCapabilities());
        portfolio.followFields(new FlagsHolder(getColumnsMktDataField()));
        portfolio.addPortfolioListener(m_listener);
    }

    public void unsubscribeData() {
        m_subscribed = false;
        UPortfolio portfolio = m_portfolio;
        if (portfolio != null) {
            portfolio.removePortfolioListener(m_listener);
        }
    }

    @Override
    public boolean subscribed() {
        return m_subscribed;
    }

    @Override
    public void resubscribeData() {
        resubscribeData(false);
    }

    /** Asks for the positions again: when subscribed, or always when forced. */
    public void resubscribeData(boolean force) {
        if (m_subscribed || force) {
            unsubscribeData();
            subscribeData();
        }
    }

    @Override
    public void unbind() {
        m_lastRequestedViewportPosition = -1;
    }

    /** @return true once the first positions have been shown */
    public boolean snapshotReceived() {
        return m_snapshotReceived;
    }

    /** The table shows rows from firstRow on; force re-takes the range even when unchanged. */
    public void viewportPositionChanged(int firstRow, boolean force) {
        if (force || firstRow != m_lastRequestedViewportPosition) {
            m_viewportPosition = firstRow;
            m_viewportEndPosition = firstRow + m_viewportRowsCount;
            m_lastRequestedViewportPosition = firstRow;
        }
    }

    /** Re-sorts the current positions. */
    public void sortingTypeChanged(UPortfolioSorting sorting, boolean ascending, boolean absolute, boolean refresh) {
        m_sorting = sorting;
        m_ascending = ascending;
        m_absolute = absolute;
        reshow(refresh);
    }

    /** Switches to the portfolio of another type (e.g. with or without forex balances). */
    public void portfolioTypeChanged(UPortfolioType type) {
        if (type == m_type) {
            return;
        }
        boolean subscribed = m_subscribed;
        unsubscribeData();
        m_type = type;
        m_snapshotReceived = false;
        if (subscribed) {
            subscribeData();
        }
    }

    /** Shows only the positions whose symbol contains the query (all for an empty one). */
    public void searchSymbol(String query) {
        m_searchQuery = query;
        reshow(false);
    }

    /** The row with this key is the expanded one; null when none is. */
    public void expandedRowKey(String rowKey) {
        m_expandedRowKey = rowKey;
    }

    public String expandedRowKey() {
        return m_expandedRowKey;
    }

    /** Shows the portfolio's positions again (after a filter or sorting change); forced asks the server. */
    private void reshow(boolean refresh) {
        UPortfolio portfolio = m_portfolio;
        if (refresh) {
            resubscribeData(false);
        } else if (portfolio != null && m_snapshotReceived) {
            onPositions(portfolio.positions());
        }
    }

    /** Builds the rows of the positions and puts them into the model on the UI thread. */
    public void onPositions(List<Position> positions) {
        final List<PortfolioBaseRow> rows = new ArrayList<>();
        for (Position position : sort(filter(positions))) {
            PortfolioBaseRow row = m_model.createPortfolioRow(position);
            String key = m_expandedRowKey;
            if (key != null && key.equals(row.rowKey())) {
                row.expanded(true);
            }
            rows.add(row);
        }
        m_model.runInUIThreadQueued(new Runnable() {
            @Override
            public void run() {
                if (!m_subscribed) {
                    return;
                }
                BaseRowTableModel model = m_model.tableModel();
                model.rows().clear();
                model.rows().addAll(rows);
                model.listState(rows.isEmpty() ? ListState.EMPTY : ListState.LOADED);
                m_snapshotReceived = true;
                model.fireDataChangedEvent(BaseRowTableModel.ROWS_CHANGED, rows.size());
                m_model.onPortfolio();
                m_model.onData();
                m_model.forceViewportCheck(false);
            }
        });
    }

    public List<Position> filter(List<Position> positions) {
        String query = m_searchQuery;
        if (query == null || query.trim().isEmpty()) {
            return positions;
        }
        String q = query.trim().toUpperCase(Locale.US);
        List<Position> list = new ArrayList<>();
        for (Position p : positions) {
            String symbol = p.symbol();
            if (symbol != null && symbol.toUpperCase(Locale.US).contains(q)) {
                list.add(p);
            }
        }
        return list;
    }

    /** Symbol, PnL and expiration sortings are applied here; others keep the server's order. */
    public List<Position> sort(List<Position> positions) {
        UPortfolioSorting sorting = m_sorting == null ? null : UPortfolioSorting.migrateLegacySortingIfNeeded(m_sorting);
        Comparator<Position> comparator = null;
        final boolean ascending = m_ascending;
        if (sorting != null) {
            final boolean absolute = m_absolute;
            switch (sorting.code()) {
                case "INSTRUMENT":
                    comparator = Comparator.comparing(p -> p.symbol() == null ? "" : p.symbol(), String.CASE_INSENSITIVE_ORDER);
                    break;
                case "UNREALIZED_PL":
                    comparator = Comparator.comparingDouble(p -> missingLast(number(p.formattedUnrealizedPnl(), absolute), ascending));
                    break;
                case "EXPIRATION":
                    comparator = Comparator.comparingDouble(p -> missingLast(number(p.calendarDaysToLtd(), false), ascending));
                    break;
                default:
                    break;
            }
        }
        if (comparator == null) {
            return positions;
        }
        List<Position> list = new ArrayList<>(positions);
        Collections.sort(list, ascending ? comparator : comparator.reversed());
        return list;
    }

    /** Keeps values without a number last when the order is reversed. */
    private static double missingLast(double value, boolean ascending) {
        return ascending || value != Double.MAX_VALUE ? value : Double.NEGATIVE_INFINITY;
    }

    /** The number in the text (grouping commas dropped); values without one sort last. */
    private static double number(String text, boolean absolute) {
        if (text == null) {
            return Double.MAX_VALUE;
        }
        try {
            double d = Double.parseDouble(text.replace(",", "").trim());
            return absolute ? Math.abs(d) : d;
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
