/*
 * Builds the ordered overflow menu for the contract details screen as a list of PageConfigContext
 * items, and holds the actions those items run. configItemsList checks the record and data in
 * turn: position, exercisability, recurring investment eligibility, chart support, tab and section
 * availability, and option trader access. For each check that passes it appends an action, switch
 * or separator. Every action is a closure over the fragment, activity, record and data, so it runs
 * only when the user picks the item. The helper methods below either start the target screen
 * through an Intent or flip a persisted Config flag.
 */
package atws.activity.contractdetails4

import alerts.AlertInfo
import alerts.AlertTriggerMethod
import alerts.ConditionType

import android.app.Activity
import android.content.Intent
import android.view.Gravity

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import atws.activity.columnchooser.WebAppColumnsChooserActivity
import atws.activity.contractdetails.ContractDetailsActUtils
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.contractdetails4.config.ContractDetails4TabDescriptor
import atws.app.R
import atws.app.TwsApp
import atws.shared.activity.alerts.AlertParamsParcelable
import atws.shared.activity.alerts.ConditionEditorSubscriptionLogic
import atws.shared.activity.alerts.ConditionInfoParcelableWrapper
import atws.shared.activity.configmenu.PageConfigContext
import atws.shared.chart.ChartUtils
import atws.shared.i18n.L
import atws.shared.interfaces.SharedFactory
import atws.shared.orderstrades.OrdersTradesPageType
import atws.shared.persistent.Config
import atws.shared.recurringinvestment.RecurringInvestmentManager
import atws.shared.ui.table.BaseLayoutManager
import atws.shared.util.ContractDetailsUtils
import atws.shared.util.OrdersTradesIntentBuilder
import atws.util.UIUtil

import column.WebAppColumnsDescriptorWrapper

import contract.SecType

import control.Control
import control.Record

import portfolio.PartitionAllocation
import portfolio.PositionUtils

object ContractDetails4OverflowMenuUtils {
    @JvmStatic
    fun configItemsList(
        cdData: ContractDetailsData,
        fragment: ContractDetailsFragment4,
        tabDescriptor: ContractDetails4TabDescriptor
    ): List<PageConfigContext> {
        // requireActivity throws if the fragment is not attached, so the list must be built while
        // it is attached. The same activity instance is captured by most of the click closures
        // below.
        val activity = fragment.requireActivity()
        val record = cdData.record()
        val secType = record.secTypeObj()
        // Items appear in the menu in the order they are appended here, and the list is returned
        // unchanged.
        val listOf = mutableListOf<PageConfigContext>()

        // position(cdData) is called without legData, so this tests record.position(). A flat
        // position gets neither the close nor the exit strategy entry.
        if (PositionUtils.positionNotZero(position(cdData))) {
            // The entry is enabled for any contract that is not event trading. Event trading
            // contracts get an enabled entry only when eventContractsAllowed is on.
            listOf.add(
                PageConfigContext(
                    text = closePositionItemText(activity, record),
                    type = PageConfigContext.PageConfigType.ACTION,
                    action = { ContractDetailsActUtils.createOrder(fragment, record, null, cdData.data(), 'B', true) },
                    enabled = !cdData.isEventTrading || Control.instance().allowedFeatures().eventContractsAllowed(),
                    name = "ClosePosition",
                    iconResId = R.drawable.ic_cd4_close_position,
                    tintIcon = false
                ).apply {
                    iconTintAttr = R.attr.fg_red_100
                }
            )
            if (PositionUtils.isExitStrategyAvailable(record)) {
                // The partition allocation is read at click time, not when the menu is built. If
                // coreAllocation is null, a null id is passed to exitStrategy.
                listOf.add(
                    PageConfigContext(
                        text = L.getString(R.string.EXIT_STRATEGY),
                        type = PageConfigContext.PageConfigType.ACTION,
                        action = {
                            val partitionAllocation = record.getPartitionAllocationData().coreAllocation()
                            ContractDetailsActUtils.exitStrategy(fragment, record, cdData.data(), partitionAllocation?.id())
                        },
                        name = "ExitStrategy",
                        iconResId = R.drawable.ic_cd4_exit_strategy
                    )
                )
            }
        }
        // This check is independent of the position check, so the exercise entry can appear with a
        // zero position.
        if (PositionUtils.exercisable(record)) {
            // This closure reads fragment.activity when clicked and does nothing if the fragment
            // has been detached by then. The other closures use the activity captured at build
            // time.
            listOf.add(PageConfigContext(
                text = L.getString(R.string.EXERCISE_ROLL),
                type = PageConfigContext.PageConfigType.ACTION,
                action = {
                    fragment.activity?.let { SharedFactory.getOptExerciseHelper().startActivity(it, record.conidExch()) }
                },
                name = "ExerciseLapse",
                iconResId = R.drawable.option_ex
            ))
        }
        // Create alert and transaction history are added for every contract.
        listOf.add(PageConfigContext(
            text = L.getString(R.string.CREATE_ALERT),
            type = PageConfigContext.PageConfigType.ACTION,
            action = { createAlert(cdData, activity) },
            name = "CreateAlert"
        ))
        listOf.add(PageConfigContext(
            text = L.getString(R.string.NAVMENU_TRANSACTION_HISTORY),
            type = PageConfigContext.PageConfigType.ACTION,
            action = { openTransactionsHistory(cdData, record, activity) },
            name = "TransactionHistory",
            iconResId = R.drawable.ic_transactions
        ))

        // Both the current account and the contract must allow recurring investments.
        if (RecurringInvestmentManager.instance().isCurrentAccountEligibleForRecurringInvestments && record.allowRecurringInvestments()) {
            // The next plan is looked up once, when the menu is built. The label, the click action
            // and the subtitle all branch on this one value, so they stay consistent with each
            // other. A null value means "create"; a non-null value means "manage" that plan.
            val nextRecurringInvestmentData = RecurringInvestmentManager.instance().getNextRecurringInvestmentData(record.conidExchObj().conid())
            listOf.add(
                PageConfigContext(
                    text = L.getString(if (nextRecurringInvestmentData == null) R.string.RI_CREATE_V2 else R.string.RI_MANAGE),
                    type = PageConfigContext.PageConfigType.ACTION,
                    action = {
                        if (nextRecurringInvestmentData != null)  {
                            RecurringInvestmentManager.manageRecurringInvestmentSso(activity, nextRecurringInvestmentData.recurringInvestmentId(), nextRecurringInvestmentData.custAcctNumber())
                        } else {
                            RecurringInvestmentManager.createRecurringInvestmentSso(activity, record.conidExchObj().conid())
                        }
                    },
                    name = "RecurringInvestment",
                    iconResId = R.drawable.ic_recurring_investments
                ).apply {
                    // An existing plan highlights the icon and shows its next occurrence as the
                    // subtitle.
                    if (nextRecurringInvestmentData != null) {
                        highlightIcon(true)
                        subtitle(RecurringInvestmentManager.getNextOccurrenceString(nextRecurringInvestmentData))
                    }
                }
            )
        }


        // This separator, with top and bottom margins, divides the trading actions from the layout
        // settings.
        listOf.add(
            PageConfigContext(
                type = PageConfigContext.PageConfigType.SEPARATOR
            ).apply {
                addSeparatorMarginTop(true)
                addSeparatorMarginBottom(true)
            }
        )
        // The entry appears only when the record supports the integrated chart and the current
        // tab's sections include CHART.
        if (showIntegratedChart(cdData, tabDescriptor)) {
            listOf.add(
                PageConfigContext(
                    text = L.getString(R.string.CHART_SETTINGS_2),
                    type = PageConfigContext.PageConfigType.ACTION,
                    // id of the chart settings dialog
                    action = { activity.showDialog(40) },
                    name = "ChartSettings",
                    iconResId = R.drawable.ic_cd4_chart_settings
                )
            )
        }
        listOf.add(
            PageConfigContext(
                text = L.getString(R.string.REARRANGE_TABS),
                type = PageConfigContext.PageConfigType.ACTION,
                action = { activity.startActivity(Intent(activity, ContractDetails4TabEditActivity::class.java)) },
                name = "Sections",
                iconResId = R.drawable.ic_manage_tabs
            )
        )

        // Customize quote requires FUNDAMENTALS_MAIN to be allowed on the quote tab. Crypto is
        // excluded even when the section is allowed.
        if (ContractDetails4SectionDescriptor.FUNDAMENTALS_MAIN.sectionAllowed(cdData.record(), ContractDetails4TabDescriptor.quote) &&
            !SecType.isCrypto(secType)) {
            listOf.add(
                PageConfigContext(
                    text = L.getString(R.string.CUSTOMIZE_QUOTE),
                    type = PageConfigContext.PageConfigType.ACTION,
                    action = { openWebSectionsEditor(activity, R.string.CUSTOMIZE_QUOTE, ContractDetails4SectionDescriptor.FUNDAMENTALS_MAIN) },
                    name = "CustomizeQuotes",
                    iconResId = R.drawable.ic_customize_quote
                )
            )
        }
        // The company editor is offered only when the company tab itself can be shown for this
        // contract.
        if (ContractDetails4TabDescriptor.company.canShowTab(cdData)) {
            listOf.add(
                PageConfigContext(
                    text = L.getString(R.string.CUSTOMIZE_COMPANY),
                    type = PageConfigContext.PageConfigType.ACTION,
                    action = { openWebSectionsEditor(activity, R.string.CUSTOMIZE_COMPANY, ContractDetails4SectionDescriptor.FUNDAMENTALS_COMPANY) },
                    name = "CustomizeCompany",
                    iconResId = R.drawable.ic_customize_company
                )
            )
        }
        // secType.key() is used both to check panel support and as the layout key passed to the
        // chooser.
        if (WebAppColumnsDescriptorWrapper.isMktPanelSupported(secType)) {
            listOf.add(
                PageConfigContext(
                    text = L.getString(R.string.CUSTOMIZE_METRICS),
                    type = PageConfigContext.PageConfigType.ACTION,
                    action = { openCustomizeMetrics(activity, secType.key()) },
                    name = "CustomizeMetrics",
                    iconResId = R.drawable.ic_settings
                )
            )
        }

        // The click reads the current flag and stores its inverse, then broadcasts
        // BUYSELL_BUTTONS_ORDER_CHANGES so that listeners can reorder their buttons. The checked
        // state is captured at build time, so the menu must be rebuilt to show a change.
        listOf.add(
            PageConfigContext(
                text = L.getString(R.string.SWAP_BUY_SELL_BUTTONS),
                type = PageConfigContext.PageConfigType.SWITCH,
                action = {
                    Config.buySellReversed(!Config.buySellReversed())
                    LocalBroadcastManager.getInstance(TwsApp.instance().applicationContext).sendBroadcast(Intent("BUYSELL_BUTTONS_ORDER_CHANGES"))
                },
                checked = Config.buySellReversed()
            )
        )
        // Both branches leave exactly one separator with a top margin directly before the legacy
        // option chain switch or the revert entry. The switch itself is shown only for option
        // trader contracts when legacy chains are on or switching to them is enabled.
        if (ContractDetailsUtils.allowOptionTrader(record) && (Config.showLegacyOptionChains() || Config.switchToLegacyOptionsChainEnabled())) {
            listOf.add(
                PageConfigContext(
                    type = PageConfigContext.PageConfigType.SEPARATOR
                ).apply {
                    addSeparatorMarginTop(true)
                }
            )
            listOf.add(
                PageConfigContext(
                    text = L.getString(R.string.LEGACY_OPTION_CHAIN),
                    type = PageConfigContext.PageConfigType.SWITCH,
                    action = { Config.showLegacyOptionChains(!Config.showLegacyOptionChains()) },
                    checked = Config.showLegacyOptionChains()
                )
            )
            listOf.add(
                PageConfigContext(
                    type = PageConfigContext.PageConfigType.SEPARATOR
                )
            )
        } else {
            listOf.add(
                PageConfigContext(
                    type = PageConfigContext.PageConfigType.SEPARATOR
                ).apply {
                    addSeparatorMarginTop(true)
                }
            )
        }
        // The revert entry is always added last, with end-aligned title and larger text.
        listOf.add(PageConfigContext(
            text = L.getString(R.string.REVERT_TO_LEGACY_),
            type = PageConfigContext.PageConfigType.ACTION,
            action = { switchToLegacy(activity) },
            biggerTextSize = true,
            name = "RevertToLegacy"
        ).apply {
            titleGravity(Gravity.END)
        })

        return listOf
    }

    /**
     * Opens the alert editor prefilled with one price condition: the contract's conidExch, its
     * description, operator ">=", and the default trigger method.
     */
    @JvmStatic
    fun createAlert(cdData: ContractDetailsData, activity: Activity) {
        val cInfo = AlertInfo.ConditionInfo()
        cInfo.type(ConditionType.CONDITION_PRICE.key())
        cInfo.conidEx(cdData.data().conidExch())
        cInfo.contractDescription(
            ConditionEditorSubscriptionLogic.getAlertContractDetails(
                cdData.symbol, cdData.contractInfo().description1(), cdData.contractInfo()
                    .description2()
            )
        )
        cInfo.operator(">=")
        // The Elvis chain falls back only on null. For example, if ask is null and last is
        // "101.5", the value is "101.5"; if both are null, it is "0".
        cInfo.value(cdData.record().askPrice() ?: cdData.record().lastPrice() ?: "0")
        cInfo.conditionTriggerMethod(AlertTriggerMethod.DEFAULT.key())

        // The condition list holds exactly one wrapped condition.
        val data = AlertParamsParcelable(
            "",
            "",
            arrayListOf(ConditionInfoParcelableWrapper(cInfo)),
            false,
            null,
            false
        )

        // The params travel under the alert data extra, and the editor is flagged to open
        // transparent.
        val intent = Intent(activity, SharedFactory.getClassProvider().getAlertEditActivity()).apply {
            putExtra("atws.activity.alerts.AlertData", data)
            putExtra("atws.activity.transparent", true)
        }
        activity.startActivity(intent)
    }



    /**
     * Used by configItemsList to decide whether the chart settings entry is shown.
     */
    fun showIntegratedChart(data: ContractDetailsData, descriptor: ContractDetails4TabDescriptor): Boolean =
        ChartUtils.supportsIntegratedChart(data.record()) && descriptor.getSections(data).contains(ContractDetails4SectionDescriptor.CHART)


    /**
     * The title travels as a string resource id, not as text. The section is identified by its
     * iServerCodeName.
     */
    fun openWebSectionsEditor(activity: Activity, titleRes: Int, sectionDescriptor: ContractDetails4SectionDescriptor) {
        val intent = Intent(activity, ContractDetails4WebSectionEditActivity::class.java)
        intent.putExtra("atws.activity.title", titleRes)
        intent.putExtra("atws.contractdetails4.sectionId", sectionDescriptor.iServerCodeName())
        activity.startActivity(intent)
    }

    /**
     * Starts the chooser for a result, so the choice returns to this activity's result callback.
     * The current layout comes from BaseLayoutManager for the same key.
     */
    fun openCustomizeMetrics(activity: Activity, key: String) {
        WebAppColumnsChooserActivity.startActivityForResult(
            activity,
            BaseLayoutManager.getMktDataPanelLayout(key),
            key, L.getString(R.string.CUSTOMIZE_METRICS)
        )
    }

    /**
     * Builds the label from CLOSE_POSITION, a space, then the SHORT or LONG phrase. A negative
     * position picks SHORT. The position text is masked by privacy mode where needed.
     */
    fun closePositionItemText(activity: Activity, record: Record): String {
        return L.getString(R.string.CLOSE_POSITION) + " " +
                (if (PositionUtils.positionLessThanZero(record)) {
                    L.getString(
                        R.string.CLOSE_POSITION_SHORT,
                        UIUtil.getTextInPrivacyModeIfNeeded(activity, record.position()))
                } else {
                    L.getString(
                        R.string.CLOSE_POSITION_LONG,
                        UIUtil.getTextInPrivacyModeIfNeeded(activity, record.position()))
                })
    }

    /**
     * Returns the leg's pos when a leg is given, otherwise the record's position. configItemsList
     * relies on the null default.
     */
    fun position(cdData: ContractDetailsData, legData: PartitionAllocation? = null): String {
        return if (legData != null) {
            legData.pos()
        } else {
            cdData.record().position()
        }
    }

    /**
     * The preference is stored and telemetry is sent before the cast. The cast throws
     * ClassCastException if the activity is not a ContractDetailsActivity4.
     */
    fun switchToLegacy(activity: Activity) {
        Config.showLegacyContractDetails(true)
        Control.instance().telemetryManager.onLegacyContractDetails(true)
        (activity as ContractDetailsActivity4).openLegacyContractDetails()
    }

    /**
     * Opens the trades page filtered to this contract, not in the root and transparent, with the
     * contract data and symbol attached.
     */
    fun openTransactionsHistory(cdData: ContractDetailsData, record: Record, activity: Activity) {
        val intent = OrdersTradesIntentBuilder(OrdersTradesPageType.TRADES)
            .contractDetails(cdData.data())
            .conIdEx(record.conidExch())
            .symbol(cdData.symbol)
            .openInRoot(false)
            .transparent(true)
            .build(activity)
        activity.startActivity(intent)
    }
}
