package atws.activity.trades.unlimited

import amc.datamodel.orders.SymbolFilter
import amc.datamodel.trades.TradeDetailsUtils
import amc.table.BaseTableRow
import androidx.lifecycle.MutableLiveData
import atws.activity.liveorders.OrdersTradesBaseSubscription
import atws.activity.trades.CustomTradeAmountPnlColumn
import com.connection.util.BaseUtils
import control.Control
import trades.ITradesProcessor
import trades.Trade
import utils.TimeUtilities
import java.text.DateFormat
import java.util.Date

/**
 * Subscription of the unlimited trades page: asks the server for all the account's trades (no day
 * limit) while subscribed, and publishes them grouped by account and by day, newest first, with
 * their count, the range of their dates and the P&L they realized: in total, per day, per trade,
 * and relative to the traded amount (in percent).
 */
class UnlimitedTradesSubscription(key: SubscriptionKey) : OrdersTradesBaseSubscription(key) {
    val tradesList = MutableLiveData<List<BaseTableRow>>()
    /** The trades answer holds all the account's trades, so none are left to load. */
    val hasMoreTrades = MutableLiveData<Boolean>()
    val tradesNum = MutableLiveData<Int>()
    val tradesDateRange = MutableLiveData<String>()
    val tradesTotalPnl = MutableLiveData<String>()
    val tradesTotalPnlPerc = MutableLiveData<String>()

    @Volatile
    var m_trades: List<Trade>? = null
    var m_requestId: String? = null

    override fun onSubscribe() {
        super.onSubscribe()
        val control = Control.instance()
        m_requestId?.let { control.removeCommand(it) }
        m_requestId = control.requestTrades(object : ITradesProcessor {
            override fun onTrades(trades: List<Trade>) {
                m_trades = ArrayList(trades)
                publish()
            }

            override fun fail(reason: String) {
                logger().err("trades request failed: $reason")
                m_trades = m_trades ?: emptyList()
                publish()
            }
        })
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        m_requestId?.let { Control.instance().removeCommand(it) }
        m_requestId = null
    }

    /** An unchanged filter is applied only when forced. */
    override fun setFilter(filter: SymbolFilter?, forcedApply: Boolean): Boolean {
        if (!forcedApply && BaseUtils.equals(filter(), filter)) {
            return false
        }
        filter(filter)
        publish()
        return true
    }

    /** Publishes the last answer's trades that pass the filter; nothing before the first answer. */
    fun publish() {
        val all = m_trades ?: return
        val symbolFilter = filter()
        val trades = all.filter { symbolFilter == null || symbolFilter.accept(it.symbol()) }
        val days = trades.mapNotNull { time(it) }
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
        val pnl = trades.sumOf { it.realizedPnl() ?: 0.0 }
        val amount = trades.sumOf { Math.abs(CustomTradeAmountPnlColumn.amount(it) ?: 0.0) }
        tradesList.postValue(rows(trades, dateFormat))
        hasMoreTrades.postValue(false)
        tradesNum.postValue(trades.size)
        tradesDateRange.postValue(
            if (days.isEmpty()) "" else listOf(days.min(), days.max()).map { dateFormat.format(Date(it)) }.distinct().joinToString(" - ")
        )
        tradesTotalPnl.postValue(TradeDetailsUtils.formatDouble(pnl))
        tradesTotalPnlPerc.postValue(TradeDetailsUtils.formatDouble(if (amount > 0) pnl / amount * 100 else 0.0))
    }

    override fun loggerName() = "UnlimitedTradesSubscription"

    companion object {
        /** @return the trade's time in milliseconds; null when it has none (or not a server time) */
        fun time(trade: Trade): Long? = try {
            TimeUtilities.parseServerTime(trade.tradeTime())
        } catch (e: IllegalArgumentException) {
            null
        }

        /**
         * The rows of the trades: per account (in account order) a header, then per day (newest
         * first) a header with the day's P&L and the day's trades, newest first.
         */
        fun rows(trades: List<Trade>, dateFormat: DateFormat): List<BaseTableRow> {
            val rows = ArrayList<BaseTableRow>()
            for ((account, accountTrades) in trades.groupBy { BaseUtils.notNull(it.account()) }.toSortedMap()) {
                rows.add(UnlimitedTradesTableRow.AccountHeaderRow(account))
                val byDay = accountTrades.sortedByDescending { time(it) ?: Long.MIN_VALUE }
                    .groupBy { time(it)?.let { t -> dateFormat.format(Date(t)) } ?: "" }
                for ((day, dayTrades) in byDay) {
                    rows.add(UnlimitedTradesTableRow.DateHeaderRow(day, TradeDetailsUtils.formatDouble(dayTrades.sumOf { it.realizedPnl() ?: 0.0 })))
                    dayTrades.forEach { rows.add(UnlimitedTradesTableRow(it, BaseUtils.notNull(TradeDetailsUtils.formatDouble(it.realizedPnl())))) }
                }
            }
            return rows
        }
    }
}
