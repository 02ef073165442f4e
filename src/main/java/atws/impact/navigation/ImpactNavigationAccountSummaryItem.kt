/*
 * Holds the latest account summary values for one navigation menu entry, filled field by field as
 * updates arrive keyed by ConidEx. update sends each id to one field: raw ids are parsed into
 * Doubles, formatted ids are stored as text, and the timestamp id becomes a short date-time
 * string. Fields can only be written through update, so readers see whatever the most recent
 * updates delivered. The companion holds the id array and a CASH_INV flag that every instance
 * reads on each cash update.
 */
package atws.impact.navigation

import account.AccountAnnotateData
import account.AccountDataMktWrapper
import atws.activity.navmenu.NavMenuItem
import contract.ConidEx
import utils.DateFormatHelper
import utils.S

class ImpactNavigationAccountSummaryItem(
        override val type: NavMenuItem.Type = NavMenuItem.Type.IMPACT_ACCOUNT_SUMMARY
) : NavMenuItem {

    var netLiquidationText: String? = null
        private set
    /**
     * Raw values start as NaN and stay NaN until their raw id arrives with a parseable number, so
     * NaN means the value is not yet known.
     */
    var netLiquidationValue: Double = Double.NaN
        private set
    var investedText: String? = null
        private set
    var investedValue: Double = Double.NaN
        private set
    var cashText: String? = null
        private set
    var cashValue: Double = Double.NaN
        private set
    var cashOnHoldText: String? = null
        private set
    var buyingPowerText: String? = null
        private set
    var buyingPowerValue: Double = Double.NaN
        private set
    var accountAnnotateData: AccountAnnotateData? = null
        private set
    /**
     * Empty until a TIMESTAMP update carries a non-negative value; a later null, negative or
     * unparseable timestamp sets it back to empty.
     */
    var timestamp: String = ""
        private set

    /**
     * Updates MD info for the associated columns. The cash MD value is multiplied with -1 if the [CASH_INV] preference
     *  is true.
     */
    fun update(conidEx: ConidEx, text: String?, netLiquidationText: String?, accountAnnotateData: AccountAnnotateData?) {
        // Every branch reads its value from netLiquidationText, whatever field it targets; an id
        // with no branch leaves all fields unchanged.
        when (conidEx) {

            AccountDataMktWrapper.NET_LIQUIDATION_2_FORMATTED -> this.netLiquidationText = netLiquidationText
            AccountDataMktWrapper.NET_LIQUIDATION_2_RAW -> netLiquidationValue = parseStringToDouble(netLiquidationText)

            AccountDataMktWrapper.INVESTED_FORMATTED -> investedText = netLiquidationText
            AccountDataMktWrapper.INVESTED_RAW -> investedValue = parseStringToDouble(netLiquidationText)

            // With CASH_INV on, formatted cash text is ignored, and cashText is built from the
            // negated raw value instead.
            AccountDataMktWrapper.CASH_2_FORMATTED -> if (!CASH_INV) cashText = netLiquidationText
            AccountDataMktWrapper.CASH_2_RAW -> {
                cashValue = parseStringToDouble(netLiquidationText)
                // Example: raw "1,234.5" parses to 1234.5 and becomes -1234.5, so cashText is
                // "-1234.5"; a NaN value stays NaN and gives "NaN".
                if (CASH_INV) {  // Multiply with -1
                    cashValue *= -1
                    cashText = cashValue.toString()
                }
            }

            AccountDataMktWrapper.FUNDS_ON_HOLD_2 -> {
                cashOnHoldText = netLiquidationText
                // The annotation data is stored only together with funds-on-hold updates.
                this.accountAnnotateData = accountAnnotateData
            }

            AccountDataMktWrapper.BUYING_POWER_2_FORMATTED -> buyingPowerText = netLiquidationText
            AccountDataMktWrapper.BUYING_POWER_2_RAW -> buyingPowerValue = parseStringToDouble(netLiquidationText)

            AccountDataMktWrapper.TIMESTAMP -> timestamp = parseStringToTimestamp(netLiquidationText)
        }
    }

    fun parseStringToTimestamp(netLiquidationText: String?): String {
        val timeLong = try {
            // Null or empty input maps to Long.MIN_VALUE, which the sign check below turns into an
            // empty string.
            netLiquidationText?.takeIf { it.isNotEmpty() }?.toLong() ?: Long.MIN_VALUE
        } catch (e: NumberFormatException) {
            S.err("Data for AccountSummary could not be parsed to Long. Fallback to MIN_VALUE.", e)
            Long.MIN_VALUE
        }
        // Only non-negative values are formatted; for example, "-5" yields "".
        return if (timeLong >= 0) DateFormatHelper.dateTimeShortFormat(timeLong) else ""
    }

    fun parseStringToDouble(netLiquidationText: String?): Double {
        return try {
            // Commas are removed first, so "1,234.56" parses to 1234.56; null, empty or comma-only
            // input yields NaN without logging.
            netLiquidationText?.filter { it != ',' }?.takeIf { it.isNotEmpty() }?.toDouble() ?: Double.NaN
        } catch (e: NumberFormatException) {
            S.err("Data for AccountSummary could not be parsed to Double. Fallback to NaN.")
            Double.NaN
        }
    }

    override fun getChildCount(): Int = 0

    override fun getChildren(): MutableList<NavMenuItem>? = null

    companion object {

        @JvmField
        val CONIDS = arrayOf(
            AccountDataMktWrapper.NET_LIQUIDATION_2_RAW,
            AccountDataMktWrapper.NET_LIQUIDATION_2_FORMATTED,
            AccountDataMktWrapper.INVESTED_RAW,
            AccountDataMktWrapper.INVESTED_FORMATTED,
            AccountDataMktWrapper.CASH_2_RAW,
            AccountDataMktWrapper.CASH_2_FORMATTED,
            AccountDataMktWrapper.FUNDS_ON_HOLD_2,
            AccountDataMktWrapper.BUYING_POWER_2_RAW,
            AccountDataMktWrapper.BUYING_POWER_2_FORMATTED,
            AccountDataMktWrapper.TIMESTAMP,
            AccountDataMktWrapper.COMPLIANCE_ANNOTATION
        )

        /**
         * Shared by all instances and read on every cash update, so a change affects only later
         * updates and leaves stored values as they are.
         */
        @JvmField
        var CASH_INV = false
    }
}
