package atws.shared.activity.base;

import amc.table.BaseTableRow;

/**
 * Data subscription for the one expanded row of a table.
 */
public interface IExpandedRowSubscription {
    /** Key of the expanded row (e.g. its contract's ConidEx), null while no row is expanded. */
    Object key();

    void subscribe(Object key, Object param);

    void forceUpdate(Object param);

    void unsubscribe(Object key, boolean runCallback);

    /** Row key from its saved string form. */
    Object strToKey(String cookie);

    /**
     * Subscription parameter for the expanded row; the row itself by default.
     */
    default Object rowToParam(BaseTableRow row) {
        return row;
    }
}
