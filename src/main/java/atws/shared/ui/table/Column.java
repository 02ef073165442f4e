package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.ui.table.sort.Sorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One column of a table: its key, width weight (percent of the row), alignment, header and cell
 * view ids, titles (several titles make the column switchable between modes) and sorting. The
 * column creates the view holder which renders a row's value into the cell.
 */
public abstract class Column {
    public final String m_id;
    public int m_weight;
    public final int m_align;
    public final int m_resourceId;
    public int m_cellResourceId;
    public final List<String> m_titles = new ArrayList<>();
    public int m_currentMode;
    public int m_cellLayoutId;
    public int m_headerCellLayoutId;
    public Sorter m_sorter;
    public boolean m_configurable;
    public boolean m_forPartition;
    public String m_descriptorColumnID;

    /** Column without header: key derived from the class, whole width. */
    public Column() {
        this(null, 100, -1, 3, -1);
    }

    public Column(int weight, int align, int resourceId, String... titles) {
        this(null, weight, resourceId, align, resourceId, titles);
    }

    public Column(String id, int weight, int align, int resourceId, String... titles) {
        this(id, weight, resourceId, align, resourceId, titles);
    }

    /** The titles as an array (Kotlin callers pass arrayOf(...)); each item's text is a title. */
    public Column(String id, int weight, int align, int resourceId, Object[] titles) {
        this(id, weight, resourceId, align, resourceId, toStrings(titles));
    }

    static String[] toStrings(Object[] titles) {
        String[] result = new String[titles != null ? titles.length : 0];
        for (int i = 0; i < result.length; i++) {
            result[i] = titles[i] != null ? titles[i].toString() : null;
        }
        return result;
    }

    /**
     * @param id key of the column (used to store layouts, sorting and for logs); null takes the class name
     * @param weight width in percent of the row
     * @param resourceId id of the header view
     * @param align gravity of the header and cell text
     * @param cellResourceId id of the cell view inside the row
     * @param titles header titles; several titles make the column switchable
     */
    public Column(String id, int weight, int resourceId, int align, int cellResourceId, String... titles) {
        m_id = id != null ? id : getClass().getName();
        m_weight = weight;
        m_resourceId = resourceId;
        m_align = align;
        m_cellResourceId = cellResourceId;
        if (titles != null) {
            m_titles.addAll(Arrays.asList(titles));
        }
    }

    /** Marks the column as one the user may choose in the column chooser. */
    public static Column configurable(Column column) {
        column.m_configurable = true;
        return column;
    }

    public static Column configurable(Column column, Sorter sorter) {
        configurable(column);
        column.sorter(sorter);
        return column;
    }

    /** Marks the column as a column of the partitioned portfolio. */
    public static Column forPartition(Column column) {
        column.m_forPartition = true;
        return column;
    }

    public static Column forPartition(Column column, Sorter sorter) {
        forPartition(column);
        column.sorter(sorter);
        return column;
    }

    public abstract ViewHolder createViewHolder(View view);

    public String id() {
        return m_id;
    }

    public String getIdForLogOrAqa() {
        return m_id;
    }

    /** Key under which the sorting by this column is stored. */
    public String idForSorting() {
        return m_id;
    }

    /** Id of the web app column descriptor matching this column; null when there is none. */
    public String descriptorColumnID() {
        return m_descriptorColumnID;
    }

    public void descriptorColumnID(String descriptorColumnID) {
        m_descriptorColumnID = descriptorColumnID;
    }

    /** Name shown to the user for the column (column chooser, sorting). */
    public String columnName() {
        return title();
    }

    /** Whether the user may choose the column (see the static configurable(Column)). */
    public boolean isConfigurable() {
        return m_configurable;
    }

    /** Whether the column belongs to the partitioned portfolio (see the static forPartition(Column)). */
    public boolean isForPartition() {
        return m_forPartition;
    }

    public int weight() {
        return m_weight;
    }

    public void weight(int weight) {
        m_weight = weight;
    }

    public int align() {
        return m_align;
    }

    /** @return id of the header view */
    public int resourceId() {
        return m_resourceId;
    }

    /** @return id of the cell view in the row */
    public int cellResourceId() {
        return m_cellResourceId;
    }

    public void cellResourceId(int cellResourceId) {
        m_cellResourceId = cellResourceId;
    }

    /** @return layout inflated for a cell of this column; 0 when the row layout holds the cell */
    public int cellLayoutId() {
        return m_cellLayoutId;
    }

    public void cellLayoutId(int cellLayoutId) {
        m_cellLayoutId = cellLayoutId;
    }

    /** @return layout inflated for the header cell; 0 when the header layout holds it */
    public int headerCellLayoutId() {
        return m_headerCellLayoutId;
    }

    public void headerCellLayoutId(int headerCellLayoutId) {
        m_headerCellLayoutId = headerCellLayoutId;
    }

    public List<String> titles() {
        return m_titles;
    }

    public void setTitles(String... titles) {
        m_titles.clear();
        m_titles.addAll(Arrays.asList(titles));
    }

    /** @return title of the current mode, "" when there is none */
    public String title() {
        return m_titles.isEmpty() ? "" : m_titles.get(Math.min(Math.max(m_currentMode, 0), m_titles.size() - 1));
    }

    /** Header text; columns with a long title override it with a short one. */
    public String shortTitle() {
        return title();
    }

    /** A column with several titles switches between them (modes). */
    public boolean switchable() {
        return m_titles.size() > 1;
    }

    public int currentMode() {
        return m_currentMode;
    }

    public void currentMode(int mode) {
        m_currentMode = mode;
    }

    /** Switches to the next mode (title), wrapping around. */
    public int nextMode() {
        if (switchable()) {
            m_currentMode = (m_currentMode + 1) % m_titles.size();
        }
        return m_currentMode;
    }

    public Sorter sorter() {
        return m_sorter;
    }

    public void sorter(Sorter sorter) {
        m_sorter = sorter;
    }

    public boolean sortable() {
        return isSortable();
    }

    /** Whether rows can be sorted by this column: it has a sorter unless a column says otherwise. */
    public boolean isSortable() {
        return m_sorter != null;
    }

    /** @return value by which rows are sorted on this column; null when the row has none */
    public Object getValueForSort(BaseTableRow row) {
        return null;
    }

    /** Whether the header cell takes the column weight as its width. */
    public boolean respectHeaderWeight() {
        return true;
    }

    /** Fills the header cell: the short title, aligned as the cells. */
    public void setupHeader(TextView view) {
        if (view != null) {
            view.setText(shortTitle());
            view.setGravity(align());
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_id + ", weight=" + m_weight + "]";
    }
}
