/*
 * Lets the user pick one filter for the option exercise list in a bottom sheet. It reads and
 * writes the filter through an OptionExerciseFilterViewModel scoped to its parent fragment, so the
 * list and the sheet share one instance. On creation it checks the radio button of the current
 * filter and fills the day count. Apply sends the checked filter and a validated day count to the
 * view model. The sheet then closes when its observer sees the close event.
 */
package atws.activity.exercise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.lifecycle.ViewModelProvider

import atws.app.R
import atws.shared.i18n.L
import atws.shared.ui.TwsBottomSheetDialogFragment

/**
 * Filter sheet of the option exercise list: pick one filter (for "expiring in X days" also the day
 * count) and apply. Shares OptionExerciseFilterViewModel with the list fragment that shows it (its
 * parent fragment), which resubscribes on the apply event; the sheet dismisses on the close event.
 */
class OptionExerciseFilterBottomSheetDialogFragment : TwsBottomSheetDialogFragment() {
    /**
     * Assigned in onViewCreated; the observer and the apply click read it only after that.
     */
    private lateinit var m_viewModel: OptionExerciseFilterViewModel

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.option_exercise_filter_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the parent fragment rather than the sheet; requireParentFragment throws when
        // the sheet is not shown as a child fragment.
        m_viewModel = ViewModelProvider(requireParentFragment()).get(OptionExerciseFilterViewModel::class.java)

        val group = view.findViewById<RadioGroup>(R.id.option_filter_group)!!
        val daysEdit = view.findViewById<EditText>(R.id.option_filter_days)!!
        view.findViewById<RadioButton>(R.id.option_filter_strategy)!!.text = L.getString(R.string.GROUPED_BY_STRATEGY)
        view.findViewById<RadioButton>(R.id.option_filter_long_and_short)!!.text = L.getString(R.string.LONG_AND_SHORT_POSITIONS)
        view.findViewById<RadioButton>(R.id.option_filter_upcoming_exp_div)!!.text = L.getString(R.string.UPCOMING_EXP_AND_DIV)

        val state = m_viewModel.currentState
        if (state != null) {
            group.check(radioId(state.selectedOptionFilter))
            daysEdit.setText(state.expiringInDays.toString())
            // The label shows the stored day count, e.g. 7 for a new user without storage.
            view.findViewById<RadioButton>(R.id.option_filter_exp_in_days)!!.text = L.getString(R.string.EXPIRING_IN_X_DAYS, state.expiringInDays)
        }

        val apply = view.findViewById<Button>(R.id.option_filter_apply)!!
        apply.text = L.getString(R.string.APPLY)
        apply.setOnClickListener {
            val filter = filterOf(group.checkedRadioButtonId)
            // Trimmed text must be a positive integer: " 14 " gives 14, while "0", "-3" or "abc"
            // fall back to the current state's count, then to DEFAULT_EXPIRING_IN_DAYS (7).
            val days = daysEdit.text.toString().trim().toIntOrNull()?.takeIf { it > 0 }
                ?: m_viewModel.currentState?.expiringInDays ?: OptionExerciseFilterViewModel.DEFAULT_EXPIRING_IN_DAYS
            // The day count is passed for every filter; the view model stores it only for
            // EXP_IN_DAYS.
            m_viewModel.applyOptionFilter(filter, days)
        }

        m_viewModel.addStateObserver(viewLifecycleOwner) { s ->
            if (s.closeFilterBottomSheetEvent != null) {
                // The event is cleared before dismissing, so a later delivery of the same state,
                // such as LiveData re-sending it to a new observer, does not close a freshly shown
                // sheet.
                m_viewModel.closeFilterBottomSheetEventReceived()
                dismissAllowingStateLoss()
            }
        }
    }

    private fun radioId(filter: OptionFilter): Int = when (filter) {
        OptionFilter.STRATEGY -> R.id.option_filter_strategy
        OptionFilter.LONG_AND_SHORT -> R.id.option_filter_long_and_short
        OptionFilter.UPCOMING_EXP_AND_DIV -> R.id.option_filter_upcoming_exp_div
        OptionFilter.EXP_IN_DAYS -> R.id.option_filter_exp_in_days
    }

    /**
     * With no radio button checked the id is -1, which falls into else and gives STRATEGY.
     */
    private fun filterOf(radioId: Int): OptionFilter = when (radioId) {
        R.id.option_filter_long_and_short -> OptionFilter.LONG_AND_SHORT
        R.id.option_filter_upcoming_exp_div -> OptionFilter.UPCOMING_EXP_AND_DIV
        R.id.option_filter_exp_in_days -> OptionFilter.EXP_IN_DAYS
        else -> OptionFilter.STRATEGY
    }

    override fun loggerName(): String = "OptionExerciseFilterBottomSheetDialogFragment"

    companion object {
        @JvmStatic
        fun newInstance(): OptionExerciseFilterBottomSheetDialogFragment = OptionExerciseFilterBottomSheetDialogFragment()
    }
}
