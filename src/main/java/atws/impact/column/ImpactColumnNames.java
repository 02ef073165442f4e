package atws.impact.column;

import atws.app.R;
import atws.shared.i18n.L;

/**
 * Names of the columns shared by the impact tables (their header texts and column names).
 */
public class ImpactColumnNames {
    private ImpactColumnNames() {
    }

    /** Name (and header text) of the symbol column. */
    public static String symbolColumnName() {
        return L.getString(R.string.SYMBOL);
    }
}
