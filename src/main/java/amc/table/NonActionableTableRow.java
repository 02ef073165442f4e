package amc.table;

/**
 * Row without row actions (no expanding, no context menu): just displays data.
 */
public class NonActionableTableRow extends BaseTableRow {

    public NonActionableTableRow() {
    }

    public NonActionableTableRow(boolean auxiliary) {
        super(auxiliary);
    }

    @Override
    public boolean couldBeExpanded() {
        return false;
    }
}
