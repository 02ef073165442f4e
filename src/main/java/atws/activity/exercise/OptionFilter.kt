package atws.activity.exercise

/**
 * Filters of the option exercise list. The id is what the user storage keeps
 * (UserPersistentStorage.selectedOptionFilterID); OptionExerciseListLogic turns the stored filter
 * into the "OE" capability of the portfolio request.
 */
enum class OptionFilter(val id: Int) {
    STRATEGY(0),
    LONG_AND_SHORT(1),
    UPCOMING_EXP_AND_DIV(2),
    EXP_IN_DAYS(3);

    companion object {
        /** The filter with the given id; an unknown id gives the default, STRATEGY. */
        @JvmStatic
        fun getOptionFilterById(id: Int): OptionFilter = values().firstOrNull { it.id == id } ?: STRATEGY
    }
}
