package atws.activity.trades;

import amc.table.BaseTableRow;

import atws.shared.ui.component.PrivacyDisplayMode;

/**
 * Row of a trade's details: a caption and its value (e.g. "Commission", "1.25 USD"), shown in the
 * row's privacy mode, optionally with a tooltip (shared dialog id) and the liquidation accent.
 * Rows are made with a Builder: TradeTableRow.from(new Builder(name, value, mode, forceLtr)).
 */
public class TradeTableRow extends BaseTableRow {
    public final String m_name;
    public final String m_value;
    public final PrivacyDisplayMode m_privacyDisplayMode;
    public final boolean m_forceLtr;
    public final Integer m_tooltipSharedDialogId;
    public final boolean m_liquidationTrade;

    public TradeTableRow(Builder builder) {
        m_name = builder.m_name;
        m_value = builder.m_value;
        m_privacyDisplayMode = builder.m_privacyDisplayMode;
        m_forceLtr = builder.m_forceLtr;
        m_tooltipSharedDialogId = builder.m_tooltipSharedDialogId;
        m_liquidationTrade = builder.m_liquidationTrade;
    }

    public static TradeTableRow from(Builder builder) {
        return new TradeTableRow(builder);
    }

    public String name() {
        return m_name;
    }

    public String value() {
        return m_value;
    }

    public PrivacyDisplayMode privacyDisplayMode() {
        return m_privacyDisplayMode;
    }

    /** @return true when the value is shown left to right whatever the language (numbers, amounts) */
    public boolean forceLtr() {
        return m_forceLtr;
    }

    /** Id of the shared dialog the row's tooltip opens; null for no tooltip. */
    public Integer tooltipSharedDialogId() {
        return m_tooltipSharedDialogId;
    }

    /** @return true when the row belongs to a liquidation trade (its value takes the accent colour) */
    public boolean resolveLiquidationTrade() {
        return m_liquidationTrade;
    }

    @Override
    public String toString() {
        return "TradeTableRow[" + m_name + "=" + m_value + "]";
    }

    public static class Builder {
        public final String m_name;
        public final String m_value;
        public final PrivacyDisplayMode m_privacyDisplayMode;
        public final boolean m_forceLtr;
        public Integer m_tooltipSharedDialogId;
        public boolean m_liquidationTrade;

        public Builder(String name, String value, PrivacyDisplayMode privacyDisplayMode, boolean forceLtr) {
            m_name = name;
            m_value = value;
            m_privacyDisplayMode = privacyDisplayMode;
            m_forceLtr = forceLtr;
        }

        public Builder tooltipSharedDialogId(Integer tooltipSharedDialogId) {
            m_tooltipSharedDialogId = tooltipSharedDialogId;
            return this;
        }

        public Builder liquidationTrade(boolean liquidationTrade) {
            m_liquidationTrade = liquidationTrade;
            return this;
        }
    }
}
