package atws.shared.futurespread

import android.graphics.Point

/**
 * Defaults are point (-1, -1) and a zero expand length.
 */
class FutureSpreadUIState(
    var lastClickedPoint: Point = Point(-1, -1),
    var expandLength: Int = 0
) {
    fun incExpandLength() {
        expandLength++
    }

    /**
     * There is no floor here, so expandLength can go below zero.
     */
    fun decExpandLength() {
        expandLength--
    }
}
