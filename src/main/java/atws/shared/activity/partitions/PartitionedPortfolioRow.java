/*
 * Wraps one of five payloads in a row of the partitioned portfolio table, tagged with its row
 * type. Each public constructor and wizard set exactly one payload and leave the others null, so
 * readers check rowType before using the matching accessor. The nested data classes form a tree: a
 * SectionData holds a mutable list of subsections, each SubsectionData adds itself to its parent's
 * list when built, and each PartitionPositionData points back to the section or subsection it is
 * listed under. Besides the daily P&L, only the expanded and loading flags of sections and
 * subsections change after construction.
 */
package atws.shared.activity.partitions;

import amc.datamodel.portfolio.CommonPortfolioRow;

import java.util.ArrayList;
import java.util.List;

import portfolio.Position;

/**
 * Row of the partitioned portfolio: an account section, a partition subsection, a position or
 * cash row of a section, a pie row or the wizard row. Only the data of its own type is set.
 */
public class PartitionedPortfolioRow extends CommonPortfolioRow {
    private final PartitionedPortfolioRowType m_rowType;
    private final SectionData m_sectionData;
    private final SubsectionData m_subSectionData;
    private final PartitionPositionData m_positionData;
    private final PieRow m_pieData;
    private final String m_wizardAccount;

    /**
     * Private, so a row type can be paired with a payload only through the constructors and wizard
     * below.
     */
    private PartitionedPortfolioRow(PartitionedPortfolioRowType type, SectionData section, SubsectionData subsection,
                                    PartitionPositionData position, PieRow pie, String wizardAccount) {
        m_rowType = type;
        m_sectionData = section;
        m_subSectionData = subsection;
        m_positionData = position;
        m_pieData = pie;
        m_wizardAccount = wizardAccount;
    }

    public PartitionedPortfolioRow(SectionData section) {
        this(PartitionedPortfolioRowType.SECTION, section, null, null, null, null);
    }

    public PartitionedPortfolioRow(SubsectionData subsection) {
        this(PartitionedPortfolioRowType.SUBSECTION, null, subsection, null, null, null);
    }

    /** @param type POSITION, CASH or CASH_HEADER_ROW */
    public PartitionedPortfolioRow(PartitionPositionData position, PartitionedPortfolioRowType type) {
        this(type, null, null, position, null, null);
    }

    public PartitionedPortfolioRow(PieRow pie) {
        this(PartitionedPortfolioRowType.PIE, null, null, null, pie, null);
    }

    /** Wizard row offering an investment strategy for the account. */
    public static PartitionedPortfolioRow wizard(String account) {
        // A wizard row carries only the account; every payload accessor except wizardData returns
        // null for it.
        return new PartitionedPortfolioRow(PartitionedPortfolioRowType.WIZARD, null, null, null, null, account);
    }

    public PartitionedPortfolioRowType rowType() { return m_rowType; }

    public SectionData sectionData() { return m_sectionData; }

    public SubsectionData subSectionData() { return m_subSectionData; }

    public PartitionPositionData positionData() { return m_positionData; }

    public PieRow pieData() { return m_pieData; }

    /** @return account the wizard row is for */
    public String wizardData() { return m_wizardAccount; }

    @Override
    public Position position() {
        // Only position, cash and cash header rows carry position data; every other row type gives
        // null.
        return m_positionData != null ? m_positionData.position() : null;
    }

    @Override
    public String toString() {
        // Names only the row type, not its data.
        return "PartitionedPortfolioRow[" + m_rowType + "]";
    }

    /** Common data of sections and subsections: id, market value and the expand/loading state. */
    public abstract static class BaseSectionData {
        private final String m_id;
        private final String m_mktVal;
        private final boolean m_interactiveAdvisors;
        /**
         * Not final: PartitionedPortfolioLogic.rebuild sets it on every pass from its expand and
         * collapse sets.
         */
        private boolean m_expanded;
        /**
         * Starts false and changes only through loading(boolean).
         */
        private boolean m_loading;
        /**
         * Null until dailyPnl(String) sets it; kept as text, as received.
         */
        private String m_dailyPnl;

        protected BaseSectionData(String id, String mktVal, boolean interactiveAdvisors) {
            m_id = id;
            m_mktVal = mktVal;
            m_interactiveAdvisors = interactiveAdvisors;
        }

        public String id() { return m_id; }

        public String mktVal() { return m_mktVal; }

        public boolean isInteractiveAdvisors() { return m_interactiveAdvisors; }

        public boolean expanded() { return m_expanded; }

        public void expanded(boolean expanded) { m_expanded = expanded; }

        public boolean isLoading() { return m_loading; }

        public String dailyPnl() { return m_dailyPnl; }

        public void dailyPnl(String dailyPnl) { m_dailyPnl = dailyPnl; }

        public void loading(boolean loading) { m_loading = loading; }
    }

    /** An account with its partitions (subsections). */
    public static class SectionData extends BaseSectionData {
        private final String m_account;
        /**
         * SubsectionData's constructor fills this list. subsections() returns the list itself, not
         * a copy, so changes by callers change this section.
         */
        private final List<BaseSectionData> m_subsections = new ArrayList<>();

        public SectionData(String id, String account, String mktVal, boolean interactiveAdvisors) {
            super(id, mktVal, interactiveAdvisors);
            m_account = account;
        }

        public String account() { return m_account; }

        public List<BaseSectionData> subsections() { return m_subsections; }

        /**
         * True as soon as one subsection is IA; false for a section with no subsections.
         */
        public boolean hasIAPartitions() {
            for (BaseSectionData s : m_subsections) {
                if (s.isInteractiveAdvisors()) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A partition of an account; adds itself to the subsections of its parent. */
    public static class SubsectionData extends BaseSectionData {
        private final SectionData m_parent;
        private final String m_iaModelId;
        private final boolean m_readonly;

        public SubsectionData(SectionData parent, String id, String mktVal, boolean interactiveAdvisors, String iaModelId, boolean readonly) {
            super(id, mktVal, interactiveAdvisors);
            m_parent = parent;
            m_iaModelId = iaModelId;
            m_readonly = readonly;
            // A null parent gives a detached subsection, which isLast then treats as last.
            if (parent != null) {
                parent.subsections().add(this);
            }
        }

        public SectionData parent() { return m_parent; }

        public String iaModelId() { return m_iaModelId; }

        public boolean isReadonly() { return m_readonly; }

        /** Last subsection of its account (a subsection without parent counts as last). */
        public boolean isLast() {
            if (m_parent == null) {
                return true;
            }
            List<BaseSectionData> list = m_parent.subsections();
            // Compares by identity with the final entry of the parent's list; for example, with
            // subsections A, B and C added in that order, only C is last.
            return list.get(list.size() - 1) == this;
        }
    }

    /** A position held in a section or subsection; isLast marks the last row of its section. */
    public static class PartitionPositionData {
        private final Position m_position;
        private final BaseSectionData m_parent;
        private final boolean m_last;

        /**
         * last is fixed when the row data is built; rebuild sets it only for the final position of
         * a partition's sorted list.
         */
        public PartitionPositionData(Position position, BaseSectionData parent, boolean last) {
            m_position = position;
            m_parent = parent;
            m_last = last;
        }

        public Position position() { return m_position; }

        public BaseSectionData parent() { return m_parent; }

        public boolean isLast() { return m_last; }
    }
}
