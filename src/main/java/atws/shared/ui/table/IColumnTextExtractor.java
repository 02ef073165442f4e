/*
 * Extracts the display text of one column from a table row.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

public interface IColumnTextExtractor {

    String getText( BaseTableRow record );
}
