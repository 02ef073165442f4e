package atws.activity.scanners;

import atws.shared.ui.table.SymbolColumn;

/**
 * Symbol and exchange of a scanner result row.
 */
public class ScannerSymbolColumn extends SymbolColumn {

    public ScannerSymbolColumn(String id, int weight) {
        super(id, weight);
    }
}
