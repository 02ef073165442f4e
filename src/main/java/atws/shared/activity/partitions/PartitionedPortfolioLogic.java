/*
 * Builds the rows of the partitioned portfolio table from two inputs that arrive separately. One
 * is the server's answer to the partitions request: sections, partitions and the conidExes each
 * partition holds. The other is the position list the base logic delivers through onPositions.
 * Each input, and each expand or collapse action, calls rebuild; rebuild flattens the current
 * state into a new row list and queues a task on the UI thread that swaps the list into the model.
 * Expansion is kept in two concurrent id sets, which onPartitions and cleanup leave as they are,
 * and the data objects' expanded flags are recomputed from these sets on every rebuild.
 */
package atws.shared.activity.partitions;

import android.graphics.Color;
import android.graphics.Typeface;

import account.Account;

import amc.table.BaseRowTableModel;
import amc.table.BaseTableRow;

import atws.shared.app.BaseClient;
import atws.shared.activity.partitions.ia.IAPartitionDataManager;
import atws.shared.chart.PieRowTheme;
import atws.shared.persistent.Config;
import amc.table.ListState;
import atws.shared.uportfolio.UPortfolioBaseLogic;

import com.connection.fix.FixUtils;

import command.BaseOkFailCommand;

import control.Control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import org.json.JSONException;
import org.json.JSONObject;

import portfolio.Position;

import uportfolio.UPortfolioSorting;

/**
 * Fills the partitioned portfolio table: the server's partitions of the account ("PP") as a section
 * (the account) with its partitions as subsections and a pie of their shares, and under each
 * expanded partition its positions from Control's portfolio (filtered and sorted as the regular
 * positions page does), so that they follow the portfolio's price updates.
 */
public class PartitionedPortfolioLogic extends UPortfolioBaseLogic {
    public static final String MSG_TYPE = "PP";
    /**
     * ARGB colours the pie slices cycle through; for example, the seventh partition gets index 6 %
     * 6 = 0, the first colour again.
     */
    private static final int[] PIE_COLORS = {0xFF1E88E5, 0xFFFB8C00, 0xFF43A047, 0xFF8E24AA, 0xFFE53935, 0xFF00ACC1};

    private final IPartitionedPortfolioTableModel m_ppModel;
    /**
     * Null before the first usable partitions answer and after cleanup; rebuild builds nothing
     * while it is null.
     */
    private volatile List<PartitionedPortfolioRow.SectionData> m_sections;
    /** conidExes of each partition's positions, by partition id */
    private final ConcurrentHashMap<String, List<String>> m_partitionPositions = new ConcurrentHashMap<>();
    /**
     * Sections start expanded, so only collapsed ids are kept here. Partitions start collapsed, so
     * the next set keeps only expanded ids.
     */
    private final Set<String> m_collapsedSections = ConcurrentHashMap.newKeySet();
    private final Set<String> m_expandedPartitions = ConcurrentHashMap.newKeySet();
    private volatile List<Position> m_positions = Collections.emptyList();
    /**
     * conidExes of the positions in the last built rows. The next rebuild compares against them to
     * tell the model whether the shown positions changed.
     */
    private volatile Set<String> m_shownConidExes = Collections.emptySet();
    private volatile String m_onlyPartition;
    /**
     * Set by an expand or collapse action and cleared when the new rows reach the model, so
     * isAnimating is true only in between.
     */
    private volatile PartitionedPortfolioRowsAnimation m_animation;

    /**
     * @param rowDataSize        rows the table shows at once
     * @param hiddenViewportSize rows kept beyond the visible ones
     */
    public PartitionedPortfolioLogic(IPartitionedPortfolioTableModel model, int rowDataSize, int hiddenViewportSize) {
        // The sorting settings are read from the saved config, with a legacy sorting migrated
        // first if needed. The visible and hidden row counts are passed on as one sum, for example
        // 20 + 10 = 30.
        super(null, BaseClient.regularPortfolioType(), UPortfolioSorting.migrateLegacySortingIfNeeded(Config.INSTANCE.portfolioSorting()),
              Config.INSTANCE.portfolioSortingAscending(), Config.INSTANCE.portfolioSortingAbs(), rowDataSize + hiddenViewportSize, 0, null, null);
        m_ppModel = model;
    }

    /** Shows only this partition, expanded, without section rows (the read-only / IA partition screen). */
    public void showOnlyPartition(String partitionId) {
        // Only rebuild reads this, so it takes effect with the next rebuild.
        m_onlyPartition = partitionId;
    }

    @Override
    public void subscribeData() {
        super.subscribeData();
        requestPartitions();
    }

    /** Asks the server for the partitions of the selected account. */
    public void requestPartitions() {
        BaseMessage message = new BaseMessage(MSG_TYPE);
        Account account = Control.instance().account();
        if (account != null) {
            // Without a selected account, the request goes out without an account tag.
            message.add(FixTags.ACCOUNT, account.accountOrAllocId());
        }
        Control.instance().sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                onPartitions(answer.tagValue(FixTags.ITEMS), answer.tagValue(FixTags.JSON_PAYLOAD));
            }

            @Override
            public void fail(String text) {
                m_logger.err(".requestPartitions failed: " + text);
            }
        });
    }

    /**
     * Items: "S", account, market value, daily P&L; then per partition "P", account, id, market
     * value, daily P&L, IA model id, read-only, its positions' conidExes (comma separated).
     */
    public void onPartitions(String items, String iaModels) {
        // Items are split on the field separator and each item on the group separator. For
        // example, the fields [P, U1, P1, 1000, 12.5, "", false, "1@A,2@B"] give partition P1 with
        // no IA model, not read-only, holding two conidExes.
        List<List<String>> parts = new ArrayList<>();
        List<String> section = null;
        for (String item : FixUtils.split(items, FixUtils.FLD_SEP)) {
            List<String> p = FixUtils.split(item, FixUtils.GRP_SEP);
            // The size checks drop short items before their fields are read: a section needs 4
            // fields and a partition 7, with the conidExes in field 7 optional. If several S items
            // come, the last one is used; items of any other kind are ignored.
            if ("S".equals(p.get(0)) && p.size() >= 4) {
                section = p;
            } else if ("P".equals(p.get(0)) && p.size() >= 7) {
                parts.add(p);
            }
        }
        // Without a section the answer is dropped and the rows already built stay as they are.
        if (section == null) {
            m_logger.err(".onPartitions no account section in the answer");
            return;
        }
        try {
            // An empty or absent payload caches null. A payload that fails to parse is logged, the
            // cache is not called, and the partitions are still shown.
            IAPartitionDataManager.INSTANCE.cache(iaModels == null || iaModels.isEmpty() ? null : new JSONObject(iaModels));
        } catch (JSONException e) {
            m_logger.err(".onPartitions bad IA models: " + e);
        }
        // The section counts as IA when at least one partition has a model id in field 5.
        boolean ia = false;
        for (List<String> p : parts) {
            ia |= !p.get(5).isEmpty();
        }
        // The account from field 1 serves as both the section's id and its account.
        PartitionedPortfolioRow.SectionData sectionData = new PartitionedPortfolioRow.SectionData(section.get(1), section.get(1), section.get(2), ia);
        sectionData.dailyPnl(section.get(3));
        for (List<String> p : parts) {
            String modelId = p.get(5).isEmpty() ? null : p.get(5);
            // The constructor adds the subsection to sectionData's subsections, so no separate add
            // is needed. Read-only is true only for the text "true" in any letter case.
            PartitionedPortfolioRow.SubsectionData sub = new PartitionedPortfolioRow.SubsectionData(sectionData, p.get(2), p.get(3), modelId != null, modelId,
                    Boolean.parseBoolean(p.get(6)));
            sub.dailyPnl(p.get(4));
            // Replaces this partition's conidExes; an empty or missing field 7 gives an empty
            // list.
            m_partitionPositions.put(p.get(2), p.size() > 7 && !p.get(7).isEmpty() ? Arrays.asList(p.get(7).split(",")) : Collections.<String>emptyList());
        }
        // Only the account section of the latest answer is kept.
        m_sections = Collections.singletonList(sectionData);
        rebuild();
    }

    @Override
    public void onPositions(List<Position> positions) {
        // The list is replaced, not merged. If it arrives before the partitions, rebuild returns
        // until they come.
        m_positions = positions;
        rebuild();
    }

    /** Builds the rows from the partitions and positions at hand and puts them into the model on the UI thread. */
    public void rebuild() {
        List<PartitionedPortfolioRow.SectionData> sections = m_sections;
        // m_subscribed is the base logic's flag; nothing is built after unsubscribing.
        if (sections == null || !m_subscribed) {
            return;
        }
        final List<PartitionedPortfolioRow> rows = new ArrayList<>();
        final Set<String> shown = new HashSet<>();
        String only = m_onlyPartition;
        for (PartitionedPortfolioRow.SectionData section : sections) {
            // With a single partition shown, section and partition are forced open and their own
            // rows are left out, so only that partition's positions remain.
            section.expanded(only != null || !m_collapsedSections.contains(section.id()));
            if (only == null) {
                rows.add(new PartitionedPortfolioRow(section));
            }
            if (!section.expanded()) {
                continue;
            }
            for (PartitionedPortfolioRow.BaseSectionData data : section.subsections()) {
                if (only != null && !only.equals(data.id())) {
                    continue;
                }
                data.expanded(only != null || m_expandedPartitions.contains(data.id()));
                if (only == null) {
                    rows.add(new PartitionedPortfolioRow((PartitionedPortfolioRow.SubsectionData) data));
                }
                if (data.expanded()) {
                    // The partition's positions are picked by conidEx, then filtered and sorted by
                    // the base logic. Only the final one in the sorted order is flagged as last.
                    List<Position> positions = sort(filter(positionsOf(data.id())));
                    for (int i = 0; i < positions.size(); i++) {
                        Position p = positions.get(i);
                        shown.add(p.conidex().conIdExchange());
                        rows.add(new PartitionedPortfolioRow(new PartitionedPortfolioRow.PartitionPositionData(p, data, i == positions.size() - 1),
                                p.isCash() ? PartitionedPortfolioRowType.CASH : PartitionedPortfolioRowType.POSITION));
                    }
                }
            }
            // The pie follows the partitions only when the section has two or more of them; with
            // one, that partition would be the whole pie.
            if (only == null && section.subsections().size() > 1) {
                rows.add(new PartitionedPortfolioRow(pie(section)));
            }
        }
        // For example, collapsing the only expanded partition leaves shown empty, so conidsChanged
        // is true.
        final boolean conidsChanged = !shown.equals(m_shownConidExes);
        m_shownConidExes = shown;
        // The finished list is handed over whole. The UI task checks m_subscribed again because
        // cleanup may run before the task does.
        m_ppModel.runInUIThreadQueued(() -> {
            if (!m_subscribed) {
                return;
            }
            BaseRowTableModel model = m_ppModel.tableModel();
            model.rows().clear();
            model.rows().addAll(rows);
            model.listState(rows.isEmpty() ? ListState.EMPTY : ListState.LOADED);
            // Tells the base logic that a snapshot is in once the first rows are placed.
            m_snapshotReceived = true;
            m_animation = null;
            model.fireDataChangedEvent(BaseRowTableModel.ROWS_CHANGED, rows.size());
            m_ppModel.onPortfolio(conidsChanged);
            m_ppModel.forceViewportCheck(false);
        });
    }

    private List<Position> positionsOf(String partitionId) {
        // A partition with no conidEx list gives no positions, and neither does a position without
        // a conidex.
        List<String> conidExes = m_partitionPositions.get(partitionId);
        List<Position> list = new ArrayList<>();
        for (Position p : m_positions) {
            if (conidExes != null && p.conidex() != null && conidExes.contains(p.conidex().conIdExchange())) {
                list.add(p);
            }
        }
        return list;
    }

    /** The partitions' shares of the section's market value. */
    private static PieRow pie(PartitionedPortfolioRow.SectionData section) {
        // Negative or unreadable market values count as 0. For example, "1,500" and "500" give a
        // total of 2000 and slices of 75.0% and 25.0%; when the total is 0, every slice is 0.0%.
        double total = 0;
        for (PartitionedPortfolioRow.BaseSectionData s : section.subsections()) {
            total += Math.max(0, number(s.mktVal()));
        }
        List<Allocation> allocations = new ArrayList<>();
        int i = 0;
        for (PartitionedPortfolioRow.BaseSectionData s : section.subsections()) {
            double fraction = total > 0 ? Math.max(0, number(s.mktVal())) / total : 0;
            allocations.add(new Allocation(s.id(), String.format(Locale.US, "%.1f%%", fraction * 100), fraction, PIE_COLORS[i++ % PIE_COLORS.length]));
        }
        return new PieRow(allocations, new PieRowTheme(Color.DKGRAY, Color.BLACK, Color.DKGRAY, Typeface.DEFAULT_BOLD));
    }

    private static double number(String text) {
        try {
            // Thousands separators are removed first, so "1,234.5" reads as 1234.5; null or
            // unparsable text gives 0.
            return text == null ? 0 : Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A tap on a section opens or closes it; on a partition see onSubsectionClick. */
    public void onItemClick(int viewPosition, PartitionedPortfolioRow row, PartitionedPortfolioRowsAnimation animationData, boolean expanded) {
        if (row.rowType() == PartitionedPortfolioRowType.SECTION) {
            String id = row.sectionData().id();
            // remove returns false when the section was open, so its id is added and the section
            // closes. A second tap removes the id and opens it again.
            if (!m_collapsedSections.remove(id)) {
                m_collapsedSections.add(id);
            }
            m_animation = animationData;
            rebuild();
        } else if (row.rowType() == PartitionedPortfolioRowType.SUBSECTION) {
            // A tap flips the partition's current expanded state.
            onSubsectionClick(viewPosition, row, animationData, !row.subSectionData().expanded());
        }
    }

    /** Shows (forceExpansion) or hides the partition's positions under it. */
    public void onSubsectionClick(int position, PartitionedPortfolioRow tempSelected, PartitionedPortfolioRowsAnimation animationData, boolean forceExpansion) {
        String id = tempSelected.subSectionData().id();
        if (forceExpansion) {
            m_expandedPartitions.add(id);
        } else {
            m_expandedPartitions.remove(id);
        }
        m_animation = animationData;
        rebuild();
    }

    /** Hides the positions of the partition in the row. */
    public void collapsePartition(int rowIdx) {
        List<BaseTableRow> rows = m_ppModel.tableModel().rows();
        // An index outside the model or a row of another type is ignored. rebuild runs only when
        // the partition was actually expanded.
        if (rowIdx >= 0 && rowIdx < rows.size() && rows.get(rowIdx) instanceof PartitionedPortfolioRow) {
            PartitionedPortfolioRow row = (PartitionedPortfolioRow) rows.get(rowIdx);
            if (row.rowType() == PartitionedPortfolioRowType.SUBSECTION && m_expandedPartitions.remove(row.subSectionData().id())) {
                rebuild();
            }
        }
    }

    /** True while an expand or collapse is not yet in the rows. */
    public boolean isAnimating() {
        return m_animation != null;
    }

    /**
     * The last visible position is not used; only the first goes to the base logic.
     */
    public void viewportPositionChanged(int firstVisiblePosition, int lastVisiblePosition, boolean force) {
        viewportPositionChanged(firstVisiblePosition, force);
    }

    /**
     * The expand and collapse sets are kept, so the same sections and partitions stay open after a
     * later subscribe.
     */
    public void cleanup() {
        unsubscribeData();
        m_sections = null;
        m_partitionPositions.clear();
    }
}
