/*
 * Binds time-in-force rows and fills in a description only for the types that need runtime values.
 * Today's date, as abbreviated month and day, is formatted once when the adapter is built and
 * shared by every row. The order rules supply the minutes value for the MINUTES row.
 */
package atws.shared.activity.orders.oe2

import android.view.ViewGroup
import atws.shared.R
import atws.shared.activity.login.LanguageManager
import atws.shared.i18n.L
import java.text.SimpleDateFormat
import java.util.Date
import orders.OrderRulesResponse

internal class Oe2TifSelectableAdapter(
    private val m_orderRules: OrderRulesResponse
) : Oe2ControlSelectableAdapter<Oe2TifSelectableAdapter.TifViewHolder>() {

    /**
     * Formatted in the app's current locale, so month names follow the chosen language.
     */
    private val m_formattedDate: String = SimpleDateFormat("MMM d", LanguageManager.getCurrentLocale()).format(Date())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TifViewHolder {
        return TifViewHolder(parent, this@Oe2TifSelectableAdapter)
    }

    override fun onBindViewHolder(holder: TifViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Items must be Oe2TifType; other items fail the cast.
        val tifType = getData(position) as Oe2TifType
        holder.bind(tifType, m_formattedDate, m_orderRules)
    }

    internal class TifViewHolder(
        parent: ViewGroup,
        adapter: Oe2TifSelectableAdapter
    ) : Oe2ControlSelectableAdapter.ViewHolder(parent, adapter) {

        fun bind(
            tifType: Oe2TifType,
            formattedDate: String,
            orderRules: OrderRulesResponse
        ) {
            super.bind(tifType)
            // DAY and MINUTES set a description here, and so does the generic entry of another
            // token (e.g. OPG), which has the DAY description; other types set none.
            when {
                // This case is checked before the MINUTES case, so any type using the DAY
                // description gets the date, whatever its token.
                tifType.descriptionResource == R.string.IMPACT_DAY_DESCRIPTION ->
                    m_description.text =
                        L.getString(tifType.descriptionResource, formattedDate)

                tifType == Oe2TifType.MINUTES -> {
                    val orderPresets = orderRules.orderPresets()
                    // With no order presets, the minutes argument is an empty string.
                    m_description.text = L.getString(
                        tifType.descriptionResource,
                        orderPresets?.paxTifCancelTimeMins() ?: ""
                    )
                }
            }
            setContentDescription()
        }
    }
}
