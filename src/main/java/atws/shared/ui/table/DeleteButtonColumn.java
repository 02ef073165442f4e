package atws.shared.ui.table;

/**
 * Delete mark of rows in the page editors: a row of such a table can be marked for deletion and
 * is dropped when the edit is saved.
 */
public class DeleteButtonColumn {

    /** Row that carries a delete mark. */
    public interface IDeletableRow extends atws.shared.ui.table.IDeletableRow {
    }
}
