/*
 * Names three sources for a condition's unit string. getEntries returns the constants in
 * declaration order, built once.
 */
package atws.activity.orders.orderconditions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConditionUnitStringSource {
    NORMAL,
    MARKET_DATA,
    RECORD_CURRENCY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConditionUnitStringSource> getEntries() {
        return $ENTRIES;
    }
}
