/*
 * Combines volume and average daily volume into one "volume/avg" string for an option chain
 * expander entry, using "-" for a missing part.
 */
package atws.impact.options

import android.view.View

import atws.app.R

import com.connection.util.BaseUtils

import control.Record

class VolumeAvgExpanderMdValue(valueView: View) : ImpactOptionChainFragment.ExpanderMdValue(R.string.VOLUME_AVG, valueView) {

    override fun value(record: Record): String? {
        record.apply {
            // BaseUtils.isNull decides whether each part counts as missing; when both parts are
            // present, the result is, for example, "1200/900".
            val volume = volume()
            val avg = avgDailyVolume()
            // Both missing gives null; missing volume gives "-/avg"; e.g. volume 1200, no
            // average gives "1200/-".
            return when {
                BaseUtils.isNull(volume) && BaseUtils.isNull(avg) -> null
                BaseUtils.isNull(volume) -> "-/$avg"
                else -> "$volume/" + if (BaseUtils.isNull(avg)) "-" else avg
            }
        }
    }
}
