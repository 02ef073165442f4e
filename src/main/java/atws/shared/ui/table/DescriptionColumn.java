/*
 * Abstract base for a start-aligned description column; the default constructor uses id "no" and
 * weight 95.
 */
package atws.shared.ui.table;

import android.view.Gravity;

import atws.shared.R;
import atws.shared.i18n.L;

public abstract class DescriptionColumn extends Column {


    public DescriptionColumn() {
        this("no", 95);
    }

    public DescriptionColumn(String id, int weight) {
        super(id, weight, Gravity.START, R.id.COLUMN_0, L.getString(R.string.DESCRIPTION));
    }
}
