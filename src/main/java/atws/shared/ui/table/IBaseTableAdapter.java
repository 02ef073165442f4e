/*
 * Operations a table adapter offers for header layout, fake-row checks and column sorting.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

public interface IBaseTableAdapter {

    void adjustHeaders();

    boolean isFakeRow( BaseTableRow tableRow );

    boolean onSort( Column column, Boolean sortAsc, boolean multiSort, boolean toggle );

}
