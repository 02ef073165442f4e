package atws.shared.ui.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Columns of a table: the addition (first, fixed) columns, the selected (scrollable) columns and
 * the aod columns (shown below the row, e.g. the description). The version grows on each change,
 * so the views can tell when to rebuild.
 */
public class Layout {
    public final String m_layoutId;
    public final LayoutType m_layoutType;
    public final List<Column> m_additionColumns = new ArrayList<>();
    public final List<Column> m_selectedColumns = new ArrayList<>();
    public final List<Column> m_aodColumns = new ArrayList<>();
    public List<Column> m_webAppColumns;
    public List<Column> m_webAppFirstColumns;
    public int m_version;

    /** Layout without id and type holding only the given columns. */
    public Layout(List columns) {
        this(null, null, new ArrayList(), columns, null);
    }

    public Layout(String layoutId, LayoutType layoutType, Column additionColumn, List selectedColumns, List aodColumns) {
        this(layoutId, layoutType, additionColumn == null ? new ArrayList() : asList(additionColumn), selectedColumns, aodColumns);
    }

    public Layout(String layoutId, LayoutType layoutType, List additionColumns, List selectedColumns, List aodColumns) {
        m_layoutId = layoutId;
        m_layoutType = layoutType;
        addAll(m_additionColumns, additionColumns);
        addAll(m_selectedColumns, selectedColumns);
        addAll(m_aodColumns, aodColumns);
    }

    public static void addAll(List<Column> to, Collection from) {
        if (from != null) {
            for (Object o : from) {
                to.add((Column) o);
            }
        }
    }

    public static List<Column> asList(Column... columns) {
        return new ArrayList<>(Arrays.asList(columns));
    }

    public String layoutId() {
        return m_layoutId;
    }

    public LayoutType layoutType() {
        return m_layoutType;
    }

    public List<Column> additionColumns() {
        return m_additionColumns;
    }

    public List<Column> selectedColumns() {
        return m_selectedColumns;
    }

    public List<Column> aodColumns() {
        return m_aodColumns;
    }

    /** @return all columns: addition, selected, then aod */
    public List<Column> columns() {
        List<Column> all = new ArrayList<>(m_additionColumns);
        all.addAll(m_selectedColumns);
        all.addAll(m_aodColumns);
        return all;
    }

    public int getColumnCount() {
        return m_additionColumns.size() + m_selectedColumns.size() + m_aodColumns.size();
    }

    /** @return column by index in columns() order */
    public Column getColumn(int index) {
        return columns().get(index);
    }

    /** @return the column with the id; null when none */
    public Column getColumn(String id) {
        for (Column c : columns()) {
            if (c.id().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** @return the market data fields all market data columns of the layout need */
    public List<Integer> getColumnsMktDataField() {
        Set<Integer> fields = new LinkedHashSet<>();
        for (Column c : columns()) {
            if (c instanceof IMktDataColumn) {
                Integer[] f = ((IMktDataColumn) c).getMktDataField();
                if (f != null) {
                    fields.addAll(Arrays.asList(f));
                }
            }
        }
        return new ArrayList<>(fields);
    }

    /** Columns chosen in the web app column chooser; the selected columns until set. */
    public List<Column> webAppColumns() {
        return m_webAppColumns != null ? m_webAppColumns : m_selectedColumns;
    }

    /** The columns chosen in the web app column chooser become the table's selected columns. */
    public void setWebAppColumns(List columns) {
        m_webAppColumns = new ArrayList<>();
        addAll(m_webAppColumns, columns);
        m_selectedColumns.clear();
        addAll(m_selectedColumns, columns);
        increaseVersion();
    }

    /** Columns preceding the web app columns (the addition columns); may be empty. */
    public List<Column> webAppFirstColumns() {
        return m_webAppFirstColumns != null ? m_webAppFirstColumns : m_additionColumns;
    }

    /** Whether the column shows a profit and loss value (daily, realized, unrealized P&L). */
    public static boolean isPnlColumn(Column column) {
        String id = column.id() == null ? "" : column.id().toUpperCase(java.util.Locale.US);
        return id.contains("PNL") || id.endsWith("_PL") || id.contains("_PL_");
    }

    /** Removes the P&L columns (for users not allowed to see contract P&L) and bumps the version. */
    public void removePnlColumns() {
        boolean removed = removePnl(m_additionColumns);
        removed |= removePnl(m_selectedColumns);
        removed |= removePnl(m_aodColumns);
        if (m_webAppColumns != null) {
            removed |= removePnl(m_webAppColumns);
        }
        if (m_webAppFirstColumns != null) {
            removed |= removePnl(m_webAppFirstColumns);
        }
        if (removed) {
            increaseVersion();
        }
    }

    private static boolean removePnl(List<Column> columns) {
        boolean removed = false;
        for (java.util.Iterator<Column> it = columns.iterator(); it.hasNext(); ) {
            if (isPnlColumn(it.next())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public int version() {
        return m_version;
    }

    public void increaseVersion() {
        m_version++;
    }

    @Override
    public String toString() {
        return "Layout[" + m_layoutId + ", " + m_layoutType + ", columns=" + columns() + "]";
    }
}
