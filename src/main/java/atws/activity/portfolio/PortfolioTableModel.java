/*
 * Builds the portfolio table model: the constructor creates a UPortfolioBaseLogic helper from the
 * type, sorting, grouping, reversal and fixed/split settings, and most public methods forward to
 * that helper. Sort changes are saved to Config and applied only after the helper reports a
 * snapshot. Before that they are logged and rejected. Rows are PortfolioRow objects: top-level
 * rows built from a Position fill their leg child rows at once, while leg rows built from
 * PositionData do not.
 */
package atws.activity.portfolio;

import amc.datamodel.portfolio.PortfolioBaseRow;

import atws.app.R;
import atws.shared.activity.partitions.PartitionAllocationHelper;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;
import atws.shared.ui.table.ICashPriceSupport;
import atws.shared.uportfolio.UPortfolioBaseLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import portfolio.Position;
import portfolio.PositionData;

import ui.table.CtExpanderChartParams;

import uportfolio.UPortfolioSorting;
import uportfolio.UPortfolioType;

public class PortfolioTableModel extends BaseRegularPortfolioTableModel {

    public PortfolioTableModel(PortfolioAdapter adapter, UPortfolioType pType, UPortfolioSorting sort, boolean group, boolean rev,
            int fixedS, int fixedE, Integer splitS, Integer splitE) {

        super(adapter);
        // The logic receives this model together with every view setting, and helper(...) keeps it
        // so the later calls below forward to it.
        UPortfolioBaseLogic baseLogic = new UPortfolioBaseLogic(this, pType, sort, group, rev, fixedS, fixedE, splitS, splitE);
        helper(baseLogic);
    }

    @Override
    public String noDataString() {
        // When the portfolio widget is shown the empty-state text is suppressed by returning an
        // empty string.
        return PortfolioPages.showPortfolioWidget() ? "" : L.getString(R.string.NOTHING_TO_DISPLAY_IN_PORTFOLIO);
    }

    @Override
    public boolean sortingTypeChanged(UPortfolioSorting sort, boolean group, boolean rev, boolean changeSortDirection) {
        // Before the first snapshot the request is dropped entirely, not even saved to Config, and
        // false tells the caller nothing changed.
        if (helper().snapshotReceived()) {
            // The new settings are persisted before the helper re-sorts.
            Config.INSTANCE.portfolioSorting(sort, group, rev);
            helper().sortingTypeChanged(sort, group, rev, changeSortDirection);
            return true;
        } else {
            logger().warning(".sortingTypeChanged ignored - snapshot not yet received");
            return false;
        }
    }

    public void portfolioTypeChanged(UPortfolioType type) {
        helper().portfolioTypeChanged(type);
    }

    public void searchSymbol(String query) {
        helper().searchSymbol(query);
    }

    public void expandedRowKey(String rowKey) {
        helper().expandedRowKey(rowKey);
    }

    @Override
    public PortfolioBaseRow createPortfolioRow(Position position) {
        // Goes through the Position constructor, so rows made here are top-level, with m_isLeg
        // false and legs already built.
        return new PortfolioRow(position);
    }

    @Override
    public String loggerName() {
        return "PortfolioTableModel";
    }

    /**
     * Table row for one position; ICashPriceSupport lets the table ask it for a price rendering
     * hint.
     */
    public static class PortfolioRow extends PortfolioBaseRow implements ICashPriceSupport {

        public final boolean m_isLeg;
        /**
         * Raw list of leg PortfolioRow objects, created lazily and reused by every getChildRows
         * call.
         */
        public List m_legs;

        @Override
        public String toString() {
            return "PortfolioRow[position=" + positionData() + "]";
        }

        /**
         * Always returns the same list instance, refilled in place, so callers holding it see
         * later changes.
         */
        @Override
        public List getChildRows() {
            if (m_legs == null) {
                m_legs = new ArrayList();
            }

            Position p = positionData().position();

            if (PartitionAllocationHelper.allowComboPositions() && p != null) {
                // rebuild leg rows only when the number of legs changed
                if (m_legs.size() != p.legs().size()) {
                    m_legs.clear();
                    // Each leg gets its own PositionData and the PositionData constructor, which
                    // marks the row as a leg and builds no grandchildren.
                    for (Position leg : (Collection<Position>) p.legs().values()) {
                        PositionData positionData = new PositionData();
                        positionData.position(leg);
                        PortfolioRow row = new PortfolioRow(positionData);
                        m_legs.add(row);
                    }
                }
            } else {
                // With combo positions disallowed or no position, the list is emptied, so the
                // result is empty rather than null.
                m_legs.clear();
            }
            return m_legs;
        }

        public PortfolioRow(Position position) {
            super(position);
            m_isLeg = false;
            // Top-level rows fill their leg list immediately.
            getChildRows();
        }

        public PortfolioRow(PositionData positionData) {
            super(positionData);
            // Leg rows skip getChildRows, so their m_legs stays null until first asked for.
            m_isLeg = true;
        }

        @Override
        public CtExpanderChartParams chartParams() {
            Position p = position();
            // Dummy positions get no chart parameters; callers receive null.
            if (p.isDummy()) {
                return null;
            } else {
                return new CtExpanderChartParams(p);
            }
        }

        @Override
        public int getPriceRenderingHint() {
            return position().priceRenderingHint();
        }

        @Override
        public boolean isLeg() {
            return m_isLeg;
        }
    }
}
