package amc.table;

import ui.table.IExpanderDataProvider;

/**
 * One row of a table. Keeps the per-row UI state shared by every table: auxiliary (not a data row,
 * e.g. a fake or header row), selection, expanded state with the expander data.
 */
public class BaseTableRow {
    public boolean m_auxiliary;
    public boolean m_selected;
    public boolean m_expanded;
    public IExpanderDataProvider m_expanderDataProvider;

    public BaseTableRow() {
    }

    public BaseTableRow(boolean auxiliary) {
        m_auxiliary = auxiliary;
    }

    /** @return true for rows which carry no data (fake row, headers, errors...) */
    public boolean auxiliary() {
        return m_auxiliary;
    }

    public void auxiliary(boolean auxiliary) {
        m_auxiliary = auxiliary;
    }

    public boolean selected() {
        return m_selected;
    }

    public void selected(boolean selected) {
        m_selected = selected;
    }

    public boolean expanded() {
        return m_expanded;
    }

    public void expanded(boolean expanded) {
        m_expanded = expanded;
    }

    /** Data rows can be expanded, auxiliary rows can't. */
    public boolean couldBeExpanded() {
        return !auxiliary();
    }

    public IExpanderDataProvider expanderDataProvider() {
        return m_expanderDataProvider;
    }

    public void expanderDataProvider(IExpanderDataProvider provider) {
        m_expanderDataProvider = provider;
    }

    /**
     * Drops the expander data (releasing its resources) and collapses the row.
     */
    public void cleanupExpanderData() {
        IExpanderDataProvider provider = m_expanderDataProvider;
        m_expanderDataProvider = null;
        m_expanded = false;
        if (provider != null) {
            provider.cleanup();
        }
    }

    /** @return the key the expanded-row subscription of this row is made for; null when none */
    public Object expanderSubscriptionKey() {
        return null;
    }

    public String expanderSubscriptionKeyString() {
        Object key = expanderSubscriptionKey();
        return key == null ? null : key.toString();
    }

    /** @return parameters of the chart shown in the expanded row; null when the row shows no chart */
    public Object chartParams() {
        return null;
    }
}
