package atws.impact.portfolio;

import android.view.Gravity;
import android.widget.ImageView;

import atws.activity.base.BaseActivity;
import atws.shared.ui.tooltip.Tooltip;
import atws.shared.ui.tooltip.TooltipFactory;
import atws.shared.ui.tooltip.TooltipType;
import atws.shared.util.AccessibilityUtils;

/**
 * Holds tappable tooltip setup for column header title.
 */
public class TappableTooltipHolder {

    /**
     * The last tooltip shown from the info icon, kept so it can be cancelled once a screen reader
     * turns on.
     */
    public Tooltip m_tooltip;

    /**
     * Setup to either show tooltip(on tap) or hide the tooltip on click
     * depending on a11y state.
     *
     * @param infoIcon column title info icon showing tooltip needed(used as an anchor for the
     *                 displayed tooltip)
     * @param baseActivity current activity used to handle system a11y state, show a tooltip etc.
     */
    public void setupTappableColumnTooltipForInfoIcon(ImageView infoIcon, BaseActivity baseActivity) {
        boolean isScreenReaderOn = AccessibilityUtils.isScreenReaderOn(baseActivity);
        if (!isScreenReaderOn) {
            // Each tap builds and shows a fresh tooltip, and only the latest one is remembered.
            infoIcon.setOnClickListener(view -> {
                Tooltip tooltip = TooltipFactory.instance().getTooltipByType(baseActivity, TooltipType.TAPPABLE_COLUMN_INFO, Gravity.TOP | Gravity.END);
                baseActivity.showTooltip(tooltip, infoIcon);
                m_tooltip = tooltip;
            });
        } else {

            // m_tooltip is not cleared after cancel, so later calls with the screen reader on
            // cancel the same tooltip again.
            if (m_tooltip != null) {
                m_tooltip.cancel();
            }

            infoIcon.setOnClickListener(null);
        }
    }
}
