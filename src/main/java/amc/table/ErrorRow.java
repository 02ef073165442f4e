/*
 * Keeps a fixed error text in an auxiliary row that can never be expanded.
 */
package amc.table;

/**
 * Auxiliary row which only shows an error text.
 */
public class ErrorRow extends BaseTableRow {
    public final String m_text;

    public ErrorRow(String text) {
        super(true);
        m_text = text;
    }

    public String text() {
        return m_text;
    }

    /**
     * Stays false even if auxiliary is later switched off.
     */
    @Override
    public boolean couldBeExpanded() {
        return false;
    }

    @Override
    public String toString() {
        return "ErrorRow[" + m_text + "]";
    }
}
