package atws.activity.exercise

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import atws.shared.persistent.UserPersistentStorage

/**
 * Holds the option exercise filter shared by the list (OptionExerciseListFragment) and its filter
 * sheet (OptionExerciseFilterBottomSheetDialogFragment). The selection starts from the user
 * storage; applying a filter stores it and emits the apply and close events.
 */
class OptionExerciseFilterViewModel : ViewModel() {
    private val m_state = MutableLiveData(initialState())

    /** The current state; null never in practice, as the state is set at creation. */
    val currentState: OptionExerciseFilterViewState?
        get() = m_state.value

    fun addStateObserver(owner: LifecycleOwner, observer: Observer<OptionExerciseFilterViewState>) {
        m_state.observe(owner, observer)
    }

    /**
     * Stores the filter (and, for EXP_IN_DAYS, the day count) and emits a state carrying the apply
     * event (the list resubscribes) and the close event (the sheet dismisses).
     */
    fun applyOptionFilter(filter: OptionFilter, expiringInDays: Int) {
        val storage = UserPersistentStorage.instance()
        storage?.selectedOptionFilterID(filter.id)
        if (filter == OptionFilter.EXP_IN_DAYS) {
            storage?.optionExerciseExpiringInDays(expiringInDays)
        }
        m_state.value = OptionExerciseFilterViewState(filter, expiringInDays, ApplyOptionFilterEvent(), CloseFilterBottomSheetEvent())
    }

    fun applyOptionFilterEventReceived() {
        val state = m_state.value
        if (state?.applyOptionFilterEvent != null) {
            m_state.value = state.copy(applyOptionFilterEvent = null)
        }
    }

    fun closeFilterBottomSheetEventReceived() {
        val state = m_state.value
        if (state?.closeFilterBottomSheetEvent != null) {
            m_state.value = state.copy(closeFilterBottomSheetEvent = null)
        }
    }

    private fun initialState(): OptionExerciseFilterViewState {
        val storage = UserPersistentStorage.instance()
        return if (storage != null) {
            OptionExerciseFilterViewState(OptionFilter.getOptionFilterById(storage.selectedOptionFilterID()), storage.optionExerciseExpiringInDays())
        } else {
            OptionExerciseFilterViewState(OptionFilter.STRATEGY, DEFAULT_EXPIRING_IN_DAYS)
        }
    }

    companion object {
        const val DEFAULT_EXPIRING_IN_DAYS = 7
    }
}
