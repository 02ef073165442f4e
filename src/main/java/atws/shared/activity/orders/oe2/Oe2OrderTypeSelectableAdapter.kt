/*
 * Binds order-type rows in a selectable list, giving each row a description sentence worded for
 * the buy or sell side. The side and contract description are fixed when the adapter is built, and
 * they are passed to every row on bind. Market and limit rows show the contract description in
 * bold inside the sentence, and stop rows show plain text. Each bind runs the base class bind
 * first and then sets the description text.
 */
package atws.shared.activity.orders.oe2

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.ViewGroup
import atws.shared.R
import atws.shared.i18n.L
import control.Side

internal class Oe2OrderTypeSelectableAdapter(
    private val m_side: Side,
    private val m_contractDescription: String
) : Oe2ControlSelectableAdapter<Oe2OrderTypeSelectableAdapter.OrderTypeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderTypeViewHolder {
        return OrderTypeViewHolder(parent, this@Oe2OrderTypeSelectableAdapter)
    }

    override fun onBindViewHolder(holder: OrderTypeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Items must be Oe2OrderType; any other item at this position fails the cast.
        val orderType = getData(position) as Oe2OrderType
        holder.bind(orderType, m_side, m_contractDescription)
    }

    class OrderTypeViewHolder(
        parent: ViewGroup,
        adapter: Oe2OrderTypeSelectableAdapter
    ) : Oe2ControlSelectableAdapter.ViewHolder(parent, adapter) {

        fun bind(orderType: Oe2OrderType, side: Side, contractDescription: String) {
            super.bind(orderType)
            // Buy-side orders get the buy word and all others get the sell word; it fills the
            // first argument of every description below.
            val buySell =
                L.getString(if (side.isBuySide) R.string.BUY_ else R.string.SELL_)
            val description: CharSequence
            when (orderType) {
                Oe2OrderType.MARKET -> {
                    // Market rows also name the opposite side of the book: the lowest ask when
                    // buying, the highest bid when selling.
                    val tmpParam =
                        L.getString(if (side.isBuySide) R.string.IMPACT_LOWEST_ASK else R.string.IMPACT_HIGHEST_BID)
                    // Formatted with a placeholder to find where the contract description is placed
                    val sequenceToFindIndex = L.getString(
                        orderType.descriptionResource,
                        buySell,
                        "{0}",
                        tmpParam
                    )
                    // Only the contract argument differs from the placeholder string, so the text
                    // before it is the same in both and the placeholder's index is where the
                    // contract starts here.
                    val str = L.getString(
                        orderType.descriptionResource,
                        buySell,
                        contractDescription, tmpParam
                    ).replaceFirstChar { it.uppercaseChar() }
                    val spannableStr = SpannableString(str)
                    // Example: if the placeholder sits at index 4 and the contract description has
                    // 10 characters, the bold span covers 4 to 14. Uppercasing a single character
                    // keeps the length, so these indexes still fit the capitalised text.
                    spannableStr.setSpan(
                        StyleSpan(Typeface.BOLD),
                        sequenceToFindIndex.indexOf("{0}"),
                        sequenceToFindIndex.indexOf("{0}") + contractDescription.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    description = spannableStr
                }

                Oe2OrderType.LIMIT -> {
                    // Formatted with a placeholder to find where the contract description is placed
                    val sequenceToFindIndex = L.getString(
                        orderType.descriptionResource,
                        buySell, "{0}"
                    )
                    val str =
                        L.getString(orderType.descriptionResource, buySell, contractDescription)
                            .replaceFirstChar { it.uppercaseChar() }
                    val spannableStr = SpannableString(str)
                    spannableStr.setSpan(
                        StyleSpan(Typeface.BOLD),
                        sequenceToFindIndex.indexOf("{0}"),
                        sequenceToFindIndex.indexOf("{0}") + contractDescription.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    description = spannableStr
                }

                // Stop rows take only the side word and get no bold span.
                Oe2OrderType.STOP -> description =
                    L.getString(orderType.descriptionResource, buySell).replaceFirstChar { it.uppercaseChar() }
            }
            m_description.text = description
            setContentDescription()
        }
    }
}
