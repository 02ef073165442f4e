/*
 * Launches the follow-up screens of a contract-details host: order entry, the event-trading
 * browser flow, two kinds of option chain, exit strategy and alternative order screens. Each entry
 * point reads a Record, a partition allocation or a selected-contract parcelable, packs them into
 * Intent extras under string keys, and starts the target through the IContractDetails host.
 * Order-placing paths go through roRwSwitchLogic when Control reports notPendingAccount, and plain
 * startActivity otherwise. Conids that cannot be resolved are reported through logMissedConidEx
 * rather than thrown.
 */
package atws.activity.contractdetails

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import atws.activity.combo.webapp.ConidexPosition
import atws.activity.combo.webapp.WebAppComboActivity
import atws.activity.orders.ExitStrategyActivity
import atws.impact.options.ImpactOptionChainActivity
import atws.impact.options.ImpactOptionChainSubscription
import atws.shared.activity.selectcontract.ContractSelectedParcelable
import atws.shared.app.Analytics
import atws.shared.interfaces.SharedFactory
import atws.shared.persistent.Config
import atws.shared.ssoserver.AssoAuthenticator
import atws.shared.util.ActivityRequestCodes
import atws.shared.util.BaseUIUtil

import com.connection.util.BaseUtils
import com.connection.util.ILog

import contract.ConidEx
import contract.SecType

import control.Control
import control.Record
import control.Side

import java.util.ArrayList

import portfolio.PartitionAllocation
import portfolio.PositionUtils

import ssoserver.SsoAction

import utils.S

object ContractDetailsActUtils {
    /**
     * Event-trading records skip the native order screen and open the browser flow instead. That
     * flow asks for a close when the side is not 'B' or when aClose is set. For a normal order the
     * size is 0.0 and the side is as given. For a close, size and side come from the current
     * position: -100 gives size -100.0 and side 'B', and 50 gives 50.0 and side 'S'. The size
     * keeps its sign.
     */
    @JvmStatic
    fun createOrder(cd: IContractDetails, record: Record?, allocation: PartitionAllocation?, details: ContractSelectedParcelable?, aBuySell: Char, aClose: Boolean) {
        if (record != null && record.isEventTrading) {
            openEventTraderOrder(cd.context, record.conidExchObj().conid(), !BaseUtils.equals(aBuySell, 'B') || aClose)
        } else {
            var size = 0.0
            var buySell = aBuySell
            if (aClose) {
                // An allocation's position takes precedence over the record's own position.
                val posStr = if (allocation != null) allocation.pos() else record?.position()
                val pos = BaseUIUtil.parsePosition(posStr)
                size = pos.toDouble()
                // A zero position also yields 'S'.
                buySell = (if (size < 0) 'B' else 'S')
            }
            val data = Intent(cd.context, SharedFactory.getClassProvider().orderEditActivity)
            addContractDetailsExtras(data, cd, details)
            data.putExtra("atws.act.contractdetails.orderSize", size)
            data.putExtra("atws.act.contractdetails.orderSide", buySell)
            data.putExtra("atws.act.contractdetails.orderClose", aClose)
            data.putExtra("atws.activity.orders.sameRecord", true)
            data.putExtra("atws.activity.transparent", true)
            if (allocation != null) {
                data.putExtra("atws.pportfolio.partition.id", allocation.account())
            }
            cd.childNavigation(true)
            // With an account that is not pending, the order screen is started through the
            // read-only/read-write switch logic, otherwise directly.
            if (Control.instance().notPendingAccount()) {
                cd.roRwSwitchLogic().startActivityRwMode(data)
            } else {
                cd.startActivity(data)
            }
        }
    }

    /**
     * With a null context it logs an error and returns without opening anything. Otherwise it
     * opens the SSO eventTrader action in a browser, passing the conid as a string and "close" or
     * "buy" as both the side and the intent parameter.
     */
    @JvmStatic
    fun openEventTraderOrder(context: Context?, conid: Int, close: Boolean) {
        if (context == null) {
            S.err(".openEventTraderOrder ")
            return
        }
        val side = if (close) "close" else "buy"
        AssoAuthenticator.openBrowser(context, SsoAction.eventTrader().extraParams(mutableMapOf("conid" to conid.toString(), "side" to side, "intent" to side)))
    }

    /**
     * For sec types that have an underlying, the chain is keyed by the underlying conid, otherwise
     * by the record's own conidExch. A null result is logged and no screen opens. In rollover mode
     * the parsed position is truncated to Int, so "2.7" becomes 2 and "-2.7" becomes -2. A
     * positive position selects BUY mode, and anything else selects SELL. cd.context must be
     * non-null, because the !! throws.
     */
    @JvmStatic
    fun openImpactOptionChainScreen(cd: IContractDetails, cdData: ContractDetailsData, rollover: Boolean, logger: ILog) {
        val record = cdData.record()

        val underlyingConid = if (cdData.secType().hasUnderlying()) record.underlyingConid() else record.conidExch()
        if (underlyingConid == null) {
            logMissedConidEx(logger, "ConidEx: ${record.conidExch()} SEC Type: ${cdData.secType()} Rollover mode: $rollover")
            return
        }

        val intent = if (rollover) {
            ImpactOptionChainActivity.getStartActivityIntentRollover(cd.context!!, underlyingConid,
                cdData.getSymbol(), record.conidExch(), BaseUIUtil.parsePosition(record.position()).toDouble().toInt(),
                if (PositionUtils.positionBiggerThanZero(record)) ImpactOptionChainSubscription.Mode.BUY else ImpactOptionChainSubscription.Mode.SELL)
        } else {
            ImpactOptionChainActivity.getCommonStartIntent(cd.context!!, underlyingConid, cdData.getSymbol())
        }
        cd.startActivityForResult(intent, ActivityRequestCodes.REDIRECT_TO_TARGET_ACTIVITY)
    }

    /**
     * Does nothing, with no log, when either the host context or the record's conidExchObj is
     * null.
     */
    @JvmStatic
    fun openWebAppOptionsChainScreen(cd: IContractDetails, record: Record?, rollover: Boolean) {
        val underlying = record?.contractDetails()?.underlying()
        cd.context?.let { ctx ->
            record?.conidExchObj()?.let { conidEx ->
                val secType = record.secType()
                val st = SecType.get(secType)
                // Options and FOPs open the chain on the ultimate underlying, other sec types on
                // the contract itself.
                val conid = if (SecType.isOptionOrFOP(st)) record.ultimateUnderlyingConid() else conidEx.conIdExchange()
                val positionSize = BaseUIUtil.parsePosition(record.position()).toDouble()
                val positions = ArrayList<ConidexPosition>()
                // The positions list stays empty unless rolling over, in which case it carries the
                // current signed position of this contract.
                if (rollover) {
                    positions += ConidexPosition(conidEx, positionSize)
                }
                val intent = WebAppComboActivity.getOptionRollStartActivityIntent(ctx, conid, underlying, secType, null, positions)
                cd.startActivityForResult(intent, ActivityRequestCodes.REDIRECT_TO_TARGET_ACTIVITY)
            }
        }
    }

    /**
     * Ignored while the host is paused. The position is looked up for the given allocation. A null
     * position or exactly "0" logs an error and aborts. A PackageManager.NameNotFoundException
     * raised in the try block is logged rather than propagated.
     */
    @JvmStatic
    fun exitStrategy(cd: IContractDetails, record: Record?, selectedContractDetails: ContractSelectedParcelable?, allocationId: String?) {
        val states = cd.states()
        S.log("CD.openExitStrategy(allocationId=$allocationId) states: $states", true)
        if (states.paused()) {
            S.warning("ignored showExitStrategyTool: OrderEditActivity is paused")
        } else {
            try {
                val pos = BasePositionWrapper.getPosition(record, allocationId)
                if (BaseUtils.isNotNull(pos)) {
                    if (BaseUtils.equals(pos, "0")) {
                        S.err("openExitStrategy ignored: position is zero")
                    } else {
                        // The side follows the sign of the position string, so "-50" gives
                        // SELL_SIDE and "50" gives BUY_SIDE.
                        val side = if (pos!!.startsWith("-")) Side.SELL_SIDE else Side.BUY_SIDE
                        val intent = ExitStrategyActivity.createIntent(cd.context, side.code())
                        if (BaseUtils.isNotNull(allocationId)) {
                            intent.putExtra("atws.pportfolio.partition.id", allocationId)
                        }
                        addContractDetailsExtras(intent, cd, selectedContractDetails)
                        if (Control.instance().notPendingAccount()) {
                            cd.roRwSwitchLogic().startActivityRwMode(intent, ActivityRequestCodes.EXIT_STRATEGY_REQUEST)
                        } else {
                            cd.startActivityForResult(intent, ActivityRequestCodes.EXIT_STRATEGY_REQUEST)
                        }
                    }
                } else {
                    S.err("openExitStrategy ignored: position is null")
                }
            } catch (e: PackageManager.NameNotFoundException) {
                S.err("showExitStrategyTool error: $e", e)
            }
        }
    }

    /**
     * Same as the full overload, with transparent set to false.
     */
    @JvmStatic
    fun openAlternativeOrderScreen(cd: IContractDetails, record: Record?, details: ContractSelectedParcelable?,
                                   classOfOrderActivity: Class<*>, extPosHolder: String?) {
        openAlternativeOrderScreen(cd, record, details, classOfOrderActivity, extPosHolder, false)
    }

    /**
     * Fields come from the record when it has one. If the record yields no underlying, every
     * descriptive field (underlying, the three descriptions, exchange and the event-trading flag)
     * is replaced from the parcelable's quote item, even where the record had values. The sec type
     * key is written under both the secType and underlying.secType extras.
     */
    @JvmStatic
    fun openAlternativeOrderScreen(cd: IContractDetails, record: Record?, details: ContractSelectedParcelable?,
                                   classOfOrderActivity: Class<*>, extPosHolder: String?, transparent: Boolean) {
        val data = Intent(cd.context, classOfOrderActivity)
        data.putExtra("atws.contractdetails.data", details)
        data.putExtra("atws.activity.transparent", transparent)
        val conidExch: String? = if (record != null) record.conidExch() else null
        val secType: SecType = SecType.get(if (record != null) record.secType() else null)
        data.putExtra("atws.activity.conidExchange", conidExch)
        data.putExtra("atws.activity.secType", secType.key())
        //if the record has no underlying - take info from the quote item
        var underlying: String? = record?.contractDetails()?.underlying()
        var exchange: String? = if (record != null) record.exchangeOrListingExchange else null
        var description1: String? = if (record != null) record.contractDescription1() else null
        var description2: String? = if (record != null) record.contractDescription2() else null
        var description4: String? = if (record != null) record.contractDescription4() else null
        var isEventTrading = if (record != null) record.isEventTrading else null
        if (underlying == null) {
            val quoteItem = if (details != null) details.quoteItem() else null
            underlying = quoteItem?.getSymbolString(false)
            // When the quote item's symbol is just the sec type key, the contract info's symbol is
            // used instead.
            if (BaseUtils.equals(underlying, secType.key())) {
                underlying = details?.contractInfo()?.symbol()
            }
            description1 = quoteItem?.description1()
            description2 = quoteItem?.description2()
            description4 = quoteItem?.description4()
            exchange = quoteItem?.exchangeOrListingExchange
            isEventTrading = quoteItem?.isEventTrading
        }
        // A missing event-trading flag is treated as false when building the symbol.
        val symbol: String? = BaseUIUtil.buildSymbol(conidExch, secType, underlying, description1, description2, description4, isEventTrading ?: false)
        data.putExtra("atws.activity.symbol", symbol)
        data.putExtra("atws.activity.exchange", exchange)
        data.putExtra("atws.activity.underlying.secType", secType.key())
        // The record's extPosHolder and the extPosHolder argument go to different extras, and the
        // argument is added only when it is non-null.
        data.putExtra("atws.activity.ext_pos_holder", if (record != null) record.extPosHolder() else null)
        extPosHolder?.let { data.putExtra("atws.contractdetails.misc", it) }
        if (Control.instance().notPendingAccount()) {
            cd.roRwSwitchLogic().startActivityRwMode(data)
        } else {
            cd.startActivity(data)
        }
    }

    /**
     * Shared by createOrder and exitStrategy, so both targets get the same details parcelable,
     * which may be null, and the host's subscription activity key.
     */
    @JvmStatic
    fun addContractDetailsExtras(intent: Intent, cd: IContractDetails, details: ContractSelectedParcelable?) {
        intent.putExtra("atws.contractdetails.data", details)
        intent.putExtra("atws.contractdetails.index", cd.createSubscriptionKey().activityKey())
    }

    /**
     * Writes the message, under a fixed prefix, to the supplied logger and as a Crashlytics
     * exception event. That event carries the username encrypted through Analytics.encrypt under
     * the METHOD parameter and the message under ERROR.
     */
    @JvmStatic
    fun logMissedConidEx(logger: ILog, issueDetails: String) {
        val msg = "MP-7795: Conid was not found. $issueDetails"
        logger.err("-> ContractDetailsActUtils.logMissedConidEx ${msg}")
        Analytics.logCrashlyticsEvent(Analytics.Event.EXCEPTION, Exception(msg),
                mapOf(Analytics.Param.METHOD.id() to Analytics.encrypt(Config.username()), Analytics.Param.ERROR.id() to msg))
    }

    /**
     * For multileg contracts it returns the conid parsed from the record's ultimate underlying
     * ConidEx string, or logs and returns null when there is none. Otherwise it returns the conid
     * argument unchanged, logging when it is null, so callers must handle null in both cases.
     */
    @JvmStatic
    fun conidOrUnderlyingConid(logger: ILog, record: Record, conid: Int?, isMultileg: Boolean): Int? {
        return if (isMultileg) {
            val underlyingConidEx = record.ultimateUnderlyingConid()
            if (underlyingConidEx != null) {
                ConidEx(underlyingConidEx).conid()
            } else {
                logMissedConidEx(logger, "Underlying missing ConidEx: ${record.conidExch()} SEC Type: ${record.secType()}")
                null
            }
        } else {
            if (conid == null) {
                logMissedConidEx(logger, "ConidEx: ${record.conidExch()} SEC Type: ${record.secType()}")
            }
            conid
        }
    }
}
