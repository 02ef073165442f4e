/*
 * Models an entry in a manageable list as a unique string id plus a type: regular entry, header,
 * or reset-to-default entry. Each type carries a fixed numeric id, 0 to 2, that getId returns.
 */
package atws.shared.ui.manageitems;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface IManageableItem {
    enum ManageableItemType {
        REGULAR(0),
        HEADER(1),
        RESET_TO_DEFAULT(2);

        /**
         * Built once from values(), so every getEntries call returns the same shared entry list.
         */
        private static final EnumEntries<ManageableItemType> ENTRIES = EnumEntriesKt.enumEntries(values());

        private final int id;

        ManageableItemType(int id) {
            this.id = id;
        }

        public static EnumEntries<ManageableItemType> getEntries() {
            return ENTRIES;
        }

        public final int getId() {
            return id;
        }
    }

    /**
     * String which uniquely identifies current item.
     */
    String getId();

    /**
     * @return the type of the current item
     */
    ManageableItemType type();
}
