package atws.shared.activity.orders

import atws.shared.R
import atws.shared.i18n.L

import com.connection.util.BaseUtils

import control.Record

class OrderAccountRelatedData(var isCashAcct: Boolean,
                              var buyingPower: String? = "",
                              var availableFunds: String? = "",
                              var availableCashBalance: String? = null,
                              var availableCashEstimated: Boolean? = false) {

    private val N_A = L.getString(R.string.N_A)

    /**
     * A set cash balance other than "-" wins over buying power. For example, "-120" in a USD
     * record gives "-120 USD"; an estimated balance gets the AVAILABLE_ESTIMATED caption,
     * any other gets AVAILABLE.
     */
    fun getCaptionAndValue(record: Record): Pair<String, String> {
        var caption = L.getString(if (isCashAcct) R.string.AVAILABLE_TO_TRADE else R.string.BUYING_POWER)
        val balance = availableCashBalance
        val value: String
        if (!BaseUtils.isNull(balance) && !BaseUtils.equals(balance, "-")) {
            value = "$balance ${record.currency()}"
            caption = L.getString(if (availableCashEstimated == true) R.string.AVAILABLE_ESTIMATED else R.string.AVAILABLE)
        } else {
            value = OrderUtils.formatBuyingPower(buyingPowerAvailableFunds(), N_A)
        }
        return caption to value
    }

    /**
     * Cash accounts report available funds; other accounts report buying power.
     */
    fun buyingPowerAvailableFunds() = if (isCashAcct) availableFunds else buyingPower
}
