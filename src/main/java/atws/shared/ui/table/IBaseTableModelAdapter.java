/*
 * Callbacks that link a table model to its adapter: binding and unbinding, change and invalidation
 * notices, row expansion and restore, scrolling, and the empty-text color.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.app.Activity;

public interface IBaseTableModelAdapter {

    void bindModel();

    void unbindModel();

    void notifyInvalidate();

    void notifyDataSetChanged();

    void notifyAnimateExpand( boolean toShowDetails, int pos, Runnable onAnimationEnd );

    Activity activity();

    void fireRestoreExpandedRow( String expandedKey, int index );

    void fireExpandedKeyDeleted();

    void onExpandedRowDataUpdate( CtExpanderDataProvider expandedProvider );

    void notifyChange( int i );

    void notifyChange();

    void notifyChange( BaseTableRow row );

    void notifyScrollTo( int index );

    BaseTableModel tableModel();

    void setEmptyTextColor();

    boolean expandRow( int pos );

    void notifyChange( int[] indices );

    boolean canExpandRowNow( int pos );
}
