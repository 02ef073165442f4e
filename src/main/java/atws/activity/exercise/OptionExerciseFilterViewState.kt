package atws.activity.exercise

/**
 * State of the option exercise filter: the selected filter and the day count of EXP_IN_DAYS. The
 * events are set once when a filter is applied and cleared when the receiver marks them received.
 */
data class OptionExerciseFilterViewState(
    val selectedOptionFilter: OptionFilter,
    val expiringInDays: Int,
    val applyOptionFilterEvent: ApplyOptionFilterEvent? = null,
    val closeFilterBottomSheetEvent: CloseFilterBottomSheetEvent? = null
)
