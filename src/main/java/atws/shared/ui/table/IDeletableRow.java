/*
 * Lets a row be marked or unmarked for deletion and reports that mark.
 */
package atws.shared.ui.table;

public interface IDeletableRow {

    public void toDelete(boolean value);

    public boolean toDelete();

}
