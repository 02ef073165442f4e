package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;

/** Column to display 'G' icon to show the order is FIS order */
public class GFisColumn extends Column {

    public GFisColumn() {
    }

    @Override
    public ViewHolder createViewHolder( View parentView ) {
        return new GFisViewHolder( parentView );
    }

    public static class GFisViewHolder extends ViewHolder {

        public GFisViewHolder( View parentView ) {
            super( parentView );
        }

        /**
         * Rows never change this cell. update leaves the view as created.
         */
        @Override
        public void update( BaseTableRow row ) {
        }
    }
}
