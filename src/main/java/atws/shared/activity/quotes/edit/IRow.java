package atws.shared.activity.quotes.edit;

import atws.shared.ui.table.DeleteButtonColumn;

/**
 * Row of a page editor: identified by its key, markable for deletion.
 */
public interface IRow extends DeleteButtonColumn.IDeletableRow {
    String getKey();
}
