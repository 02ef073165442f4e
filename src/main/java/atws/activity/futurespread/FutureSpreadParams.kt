/*
 * Builds the spread request parameters from fragment arguments. The conid is parsed from the
 * conid-exchange string, the exchange is the first one FutureSpreadUtils reads, and the symbol may
 * be null. A missing conid or exchange becomes an empty string.
 */
package atws.activity.futurespread

import android.os.Bundle

import com.connection.util.BaseUtils

import contract.ConidEx

class FutureSpreadParams(
    val conid: String,
    val exchange: String,
    val symbol: String?
) {
    companion object {
        fun fromBundle(arguments: Bundle): FutureSpreadParams {
            val conid = getConidFromArguments(arguments)
            val exchange = getExchangeFromArguments(arguments)
            val symbol = arguments.getString("atws.activity.symbol")
            return FutureSpreadParams(conid, exchange, symbol)
        }

        fun getConidFromArguments(bundle: Bundle): String {
            val activityConidExchange = bundle.getString("atws.activity.conidExchange")
            return if (BaseUtils.isNotNull(activityConidExchange)) {
                // Only the conid part of the parsed value is kept, as text.
                ConidEx(activityConidExchange!!).conid().toString()
            } else ""
        }

        fun getExchangeFromArguments(bundle: Bundle): String {
            val exchanges = FutureSpreadUtils.getExchangesFromBundle(bundle)
            // An empty list gives ""; a null first entry throws.
            return if (exchanges.isNotEmpty()) exchanges[0]!! else ""
        }
    }
}
