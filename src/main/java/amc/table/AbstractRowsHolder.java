package amc.table;

/**
 * Keeps the rows of a table model. Subclasses may cache rows per data type and switch the active
 * list (rows()) between them.
 */
public abstract class AbstractRowsHolder {
    public ArTableRow m_rows = new ArTableRow();

    /** @return the rows currently shown */
    public ArTableRow rows() {
        return m_rows;
    }

    public void rows(ArTableRow rows) {
        m_rows = rows == null ? new ArTableRow() : rows;
    }

    public int size() {
        return rows().size();
    }

    public void clear() {
        rows().clear();
    }
}
