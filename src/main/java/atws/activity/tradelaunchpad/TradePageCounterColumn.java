/*
 * Common type for entries of the trade page counter column list. Each entry reports a numeric item
 * type, taken from the Type enum's ordinal.
 */
package atws.activity.tradelaunchpad;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface TradePageCounterColumn {
    enum Type {
        TradePageCounter,
        Separator;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<Type> getEntries() {
            return $ENTRIES;
        }

        public final int getId() {
            // Ids follow declaration order (TradePageCounter 0, Separator 1), so reordering the
            // constants changes the ids.
            return this.ordinal();
        }
    }

    int getListItemType();
}
