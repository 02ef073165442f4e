/*
 * Defines the time-in-force choices shown in the selectable list and maps them to and from the
 * TimeInForce model. Four fixed instances cover the DAY, GTC, PAX and IOC tokens, and any other
 * token gets a new instance built from that token's key and display name. Titles of the fixed
 * instances are resolved through L when the companion object is first initialised.
 */
package atws.shared.activity.orders.oe2

import atws.shared.R
import atws.shared.i18n.L
import orders.TimeInForce
import orders.TimeInForceToken

internal class Oe2TifType(
    val tif: String,
    val sortingOrder: Int,
    override val title: String,
    override val descriptionResource: Int,
    override val iconResource: Int
) : Oe2ControlSelectableItem {

    companion object {
        /**
         * Only the key and sorting order go back into the model; the title and resources are for
         * display only.
         */
        fun mapToModel(tifType: Oe2TifType): TimeInForce {
            return TimeInForce(tifType.tif, tifType.sortingOrder)
        }

        fun mapToUiModel(force: TimeInForce?): Oe2TifType? {
            return force?.let {
                // A null input yields null. Known tokens return the shared instances with their
                // fixed sorting orders (DAY 0, GTC 1, MINUTES 2, IOC 3) and ignore the sorting
                // order carried by the input.
                when (it.token()) {
                    TimeInForceToken.IOC -> IMMEDIATE_OR_CANCEL
                    TimeInForceToken.DAY -> DAY
                    TimeInForceToken.GTC -> GOOD_TILL_CANCEL
                    TimeInForceToken.PAX -> MINUTES
                    else -> {
                        // Unknown tokens get a generic entry built from the token itself
                        val token = force.token()
                        Oe2TifType(
                            token.key(), force.sortingOrder(),
                            token.displayName(), R.string.IMPACT_DAY_DESCRIPTION,
                            R.drawable.ic_impact_tif_day
                        )
                    }
                }
            }
        }

        fun mapToUiModel(list: List<TimeInForce>?): List<Oe2TifType> {
            return if (list.isNullOrEmpty()) {
                emptyList()
            } else {
                // Elements are non-null, so the single-item overload never returns null here and
                // the non-null assertion cannot fail.
                list.map { mapToUiModel(it)!! }
            }
        }

        val DAY: Oe2TifType =
            Oe2TifType(
                TimeInForceToken.DAY.key(), 0,
                L.getString(R.string.DAY), R.string.IMPACT_DAY_DESCRIPTION,
                R.drawable.ic_impact_tif_day
            )
        val GOOD_TILL_CANCEL: Oe2TifType = Oe2TifType(
            TimeInForceToken.GTC.key(), 1,
            L.getString(R.string.IMPACT_GOOD_TIL_CANCEL),
            R.string.IMPACT_GOOD_TIL_CANCEL_DESCRIPTION,
            R.drawable.ic_impact_tif_gtc
        )
        val IMMEDIATE_OR_CANCEL: Oe2TifType = Oe2TifType(
            TimeInForceToken.IOC.key(), 3,
            L.getString(R.string.IMMEDIATE_OR_CANCEL),
            R.string.IMPACT_IMMEDIATE_OR_CANCEL_DESCRIPTION,
            R.drawable.ic_impact_tif_ioc
        )

        val MINUTES: Oe2TifType = Oe2TifType(
            TimeInForceToken.PAX.key(), 2,
            L.getString(R.string.PAX_TIF_DISPLAY_NAME),
            R.string.IMPACT_PAX_TIF_DISPLAY_NAME_DESCRIPTION,
            R.drawable.ic_impact_tif_pax
        )
    }
}
