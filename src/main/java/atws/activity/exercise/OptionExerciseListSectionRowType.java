package atws.activity.exercise;

import contract.ConidEx;

/**
 * Holds available type of section rows which should be displayed for settle/exercise options.
 * Such section row does not contain dynamic data for position, so it's represented by conidEx with static conid.
 */

enum  OptionExerciseListSectionRowType {
    /**
     * These fixed negative conids mark synthetic section rows. Both sections share type 1.
     */
    LONG_POSITIONS_SECTION(1, -123),
    SHORT_POSITIONS_SECTION(1, -234);
    private final int m_type, m_conid;

   OptionExerciseListSectionRowType(int type, int conid) {
        m_type = type;
        m_conid = conid;
    }

    /**
     * Returns null for a null conidEx or an unmatched conid, which means an ordinary position row.
     */
    public static OptionExerciseListSectionRowType get(ConidEx conidEx) {
        if (conidEx == null) {
            return null;
        }
        int searchedConid = conidEx.conid();
        for (OptionExerciseListSectionRowType value : values()) {
            if (value.conid() == searchedConid) {
                return value;
            }
        }
        return null;
    }

    public int conid() {
        return m_conid;
    }

    public int type() {
        return m_type;
    }
}
