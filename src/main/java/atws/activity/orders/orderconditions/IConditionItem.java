/*
 * Describes one row of an order-conditions list by its id, a cell flag and a row type. The type
 * enum gives each kind a fixed integer id. DefaultImpls supplies a static default for isCellItem
 * that returns false.
 */
package atws.activity.orders.orderconditions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface IConditionItem {
    String getId();

    boolean isCellItem();

    ConditionItemType type();

    enum ConditionItemType {
        HEADER(0),
        GFIS_AD(1),
        MODIFICATION_DISCLAIMER(2),
        ALLOW_EXT_HOURS(3),
        INFO_BANNER(4),
        AVAILABLE_CONDITION_ITEM(5),
        AND_OR(6),
        CONDITION_CELL_PRICE(7),
        CONDITION_CELL_TOOL_WITH_LABEL(8),
        CONDITION_CELL_INSTRUMENT_TRADED(9),
        CONDITION_CELL_USER_METRICS(10),
        CONDITION_CELL_DATE_TIME(11),
        GROUP_VERTICAL_EDGE(12),
        PLACEHOLDER(13);

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
        /**
         * Each constant's id equals its ordinal, from 0 to 13, so reordering the constants without
         * renumbering would break that match.
         */
        private final int id;

        ConditionItemType(int id) {
            this.id = id;
        }

        public static EnumEntries<ConditionItemType> getEntries() {
            return entries;
        }

        public final int getId() {
            return this.id;
        }
    }

    abstract class DefaultImpls {
        public static boolean isCellItem(IConditionItem $this) {
            return false;
        }
    }
}
