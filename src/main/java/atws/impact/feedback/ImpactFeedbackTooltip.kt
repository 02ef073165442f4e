/*
 * Shows a one-step tooltip anchored to the feedback icon that offers to open the feedback form or
 * to be dismissed. The outer class gives the base tooltip window its id and intro data.
 * createToolTip builds the nested ImpactFeedbackTooltip_2, which shows a title and sets its
 * margins by layout direction. Continuing dismisses the window before asking the activity to start
 * the feedback form, and touching outside cancels it.
 */
package atws.impact.feedback

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import atws.activity.base.BaseActivity
import atws.app.R
import atws.shared.i18n.L
import atws.shared.ui.ImpactBaseTooltipWindow
import atws.shared.ui.ImpactIntroData
import atws.shared.ui.tooltip.ImpactToolTip
import atws.shared.ui.tooltip.Tooltip
import atws.shared.util.BaseUIUtil
import utils.NamedLogger

/**
 * Tooltip for Impact feedback button
 */
class ImpactFeedbackTooltip(activity: BaseActivity<*>, contentView: View) : ImpactBaseTooltipWindow(activity, contentView) {
    override fun getM_id() = m_id
    override fun intros(): List<ImpactIntroData> = m_intros

    /**
     * Id of this tooltip; the companion's isShowing passes the same value 1, so the two must
     * change together.
     */
    private val m_id = 1
    /**
     * A single intro entry gives the tooltip a single step; its buttons call showFeedbackScreen
     * and dismiss.
     */
    private val m_intros = listOf(
            ImpactIntroData(
                    body = L.getWhiteLabeledString(R.string.IMPACT_FEEDBACK_TOOLTIP_DESCRIPTION_2, "\${mobileTws}"),
                    dismissBtnBody = L.getString(R.string.DISMISS_LABEL),
                    continueBtnBody = L.getString(R.string.IMPACT_GIVE_FEEDBACK),
                    anchorViewId = R.id.impact_feedback_icon,
                    gravity = Gravity.TOP or Gravity.END,
                    expandContentToScreenWidth = true,
                    continueBtnClickListener = { showFeedbackScreen() },
                    dismissBtnClickListener = { dismiss() },
                    accessibilityHint = "Feedback icon"
            )
    )

    companion object {
        // Lets callers check a saved state for this tooltip without creating an instance.
        @JvmStatic
        fun isShowing(savedInstanceState: Bundle): Boolean = ImpactBaseTooltipWindow.isShowing(savedInstanceState, 1)
    }

    fun showFeedbackScreen() {
        dismiss()
        val activity = m_activity
        // When the activity is not a BaseActivity, an error is logged and no form is started.
        if (activity is BaseActivity<*>) {
            activity.startFeedbackForm()
        } else {
            NamedLogger("ImpactFeedbackTooltip@${this.hashCode()}").err("Cannot start feedback as underlying activity is not a BaseActivity")
        }
    }

    class ImpactFeedbackTooltip_2(context: Context, toolTipData: ImpactIntroData) : ImpactToolTip(context, toolTipData) {
        init {
            // The title is shown only if the layout has a title view; its text fills the
            // ${mobileTws} placeholder through the white-label lookup.
            view().findViewById<TextView>(R.id.title)?.run {
                visibility = View.VISIBLE
                text = L.getWhiteLabeledString(R.string.IMPACT_FEEDBACK_TOOLTIP_TITLE_2, "\${mobileTws}")
            }
        }

        /**
         * Zero in right-to-left layouts; in left-to-right layouts it takes the inherited right
         * margin.
         */
        override fun getTooltipLayoutLeftMargin(anchorRect: Rect, tooltipRect: Rect): Int {
            return if (BaseUIUtil.isInRtl()) 0 else super.getTooltipLayoutRightMargin(anchorRect, tooltipRect)
        }

        /**
         * Mirror of the left margin: the inherited value in right-to-left layouts and zero
         * otherwise.
         */
        override fun getTooltipLayoutRightMargin(anchorRect: Rect, tooltipRect: Rect): Int {
            return if (BaseUIUtil.isInRtl()) super.getTooltipLayoutRightMargin(anchorRect, tooltipRect) else 0
        }


        /**
         * Wraps content instead of sizing from the window width.
         */
        override fun getTooltipLayoutWidth(windowWidthPx: Int): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun createToolTip(toolTipData: ImpactIntroData): Tooltip {
        return ImpactFeedbackTooltip_2(m_activity, toolTipData)
    }

    override fun canceledOnTouchOutside(): Boolean = true
}
