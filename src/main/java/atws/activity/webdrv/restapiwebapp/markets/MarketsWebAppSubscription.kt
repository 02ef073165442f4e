/*
 * Drives the Markets web app session over the iServer handshake. Subscribing registers a
 * WebDrivenCommand with Control, and unsubscribing removes that same command before signing off.
 * Received JSON is unwrapped to its P object. Custom sent messages named native_header are
 * intercepted and run through a header processor, which manages the config-done title button,
 * stores the header title for the fragment, and opens or closes the configure menu model.
 */
package atws.activity.webdrv.restapiwebapp.markets

import account.Account

import atws.activity.base.BaseActivity
import atws.activity.navmenu.NavigationBase
import atws.activity.webdrv.WebappConfigureMenuState
import atws.activity.webdrv.messageprocessors.NativeHeaderProcessor
import atws.activity.webdrv.restapiwebapp.LinkRequesterURLLogic
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic
import atws.impact.explore.ExploreTopDialects
import atws.shared.activity.base.BaseSubscription
import atws.shared.app.BaseTwsPlatform
import atws.shared.web.RestWebAppDataHolder

import com.connection.util.BaseUtils

import control.Control

import java.util.concurrent.CopyOnWriteArraySet

import org.json.JSONException
import org.json.JSONObject

import utils.BaseUrlLogic
import utils.StringUtils

import webdrv.RestWebAppType
import webdrv.WebDrivenCommand
import webdrv.WebDrivenHandshakePayload

class MarketsWebAppSubscription(
    key: BaseSubscription.SubscriptionKey,
    holder: RestWebAppDataHolder?
) : RestWebAppSubscription(key, holder) {

    private var command: WebDrivenCommand? = null

    override fun newLogicInstance(): RestWebAppUrlLogic = MarketsURLLogic()

    override fun screenType(): WebDrivenCommand.Type = WebDrivenCommand.Type.TWS_WIDGETS

    override fun onSubscribeImpl() {
        super.onSubscribeImpl()
        initInstanceId()
        // initInstanceId must run first because the command is built with instanceId();
        // onUnsubscribe later unsets this stored command.
        command = WebDrivenCommand(processor(), instanceId(), screenType().type())
        Control.instance().setCommand(command)
    }

    /**
     * Codes of the title buttons added from the native header, kept so that the next update or
     * empty-buttons message removes exactly those buttons.
     */
    private val rightButtonCodes = CopyOnWriteArraySet<String?>()

    /**
     * Set from the header processor's onTitle and read by the fragment's getTitle while the
     * configuration page is open.
     */
    var nativeHeaderTitle: String? = ""

    override fun onUnsubscribe() {
        Control.instance().unsetCommand(command)
        signOff()
        super.onUnsubscribe()
    }

    override fun preProcessReceivedData(jsonObj: JSONObject): String? {
        return try {
            // A missing or non-object P throws JSONException and gives null; for example
            // {"P":{"a":1}} yields {"a":1}.
            val data = jsonObj.getJSONObject("P")
            if (logger().extLogEnabled()) {
                val obfuscatedString = StringUtils.obfuscateSensitiveDataForLog(jsonObj.toString(), BaseUrlLogic.userName())
                logger().log(".preProcessReceivedData: $obfuscatedString")
            }
            data.toString()
        } catch (e: JSONException) {
            logger().err(".preProcessReceivedData${e.message}")
            return null
        }
    }

    /**
     * @return  - NULL if message was already processed
     *          - data string to be sent to Web App if message should be passed further
     */
    override fun preProcessCustomSentData(jsonObj: JSONObject, messageName: String?): String? {
        when {
            // Order matters: an SSO validation failure is consumed first, then only native_header
            // messages stay here, and all others go to the base class.
            handleSsoValidationFailed(messageName) -> return null
            !BaseUtils.equals("native_header", messageName) ->
                return super.preProcessCustomSentData(jsonObj, messageName)
            else -> {
                // Header changes touch native UI, so the processor runs on the UI thread;
                // returning null marks the message as already processed.
                runOnUIThread { nativeHeaderProcessor.run(jsonObj) }
                return null
            }
        }
    }

    private val nativeHeaderProcessor = object : NativeHeaderProcessor() {

        // Removes the buttons added last time and forgets their codes before the new buttons are
        // reported.
        override fun onRightButtonsUpdate() = removeTitleButtons(rightButtonCodes).also { rightButtonCodes.clear() }

        override fun onRightButton(buttonCode: String?, buttonLabel: String?, buttonName: String?) {
            when (buttonCode) {
                "COD_CONFIG_DONE" -> {
                    addTitleButton(buttonLabel, buttonCode, buttonName)
                    rightButtonCodes.add(buttonCode)
                }
                else -> Unit
            }
        }

        override fun onEmptyRightButtons() = removeTitleButtons(rightButtonCodes).also { rightButtonCodes.clear() }

        override fun onConfigPage(started: Boolean?) =
            BaseTwsPlatform.invokeInUIThread {
                // Only started == true opens the general Markets config state; false or null
                // closes it, and the fragment reads this through isOpen.
                configureMenuModel().setConfigureMenuOpenedState(
                    if (started == true) WebappConfigureMenuState.MARKETS_GENERAL else WebappConfigureMenuState.CLOSED)
            }

        override fun onTitle(title: String?) {
            nativeHeaderTitle = title
        }
    }

    override fun doHandshake() = iServerHandshakeImpl()

    override fun handshakePayload(): WebDrivenHandshakePayload = MarketsWebappHandshakePayload(webAppVersion(), null)

    /**
     * At the navigation root, finishing is handled as a root back press with the drawer; elsewhere
     * the base class finishes the web app.
     */
    override fun onFinishWebApp(activity: BaseActivity<*>) =
        if (NavigationBase.isNavigationRoot(activity)) {
            NavigationBase.processNavRootActivityBackPress(activity, activity.navigationDrawer())
        } else {
            super.onFinishWebApp(activity)
        }

    override fun transmitToiServerActionsList() = super.transmitToiServerActionsList().apply {
        addAll(TRANSMIT_TO_ISERVER_ACTIONS)
    }

    override fun loggerName() = "MarketsWebAppSubscription"

    inner class MarketsURLLogic : LinkRequesterURLLogic(this@MarketsWebAppSubscription, RestWebAppType.MARKETS) {

        override fun addSharingSupports() = false

        override fun addLeafSupports() = false

        override fun addAccount() = true

        override fun addTheme() = false

        override fun accountCodeForAllAccounts(account: Account) = ""

        override fun accountCodeForNonAccounts(account: Account) = ""
    }

    class MarketsWebappHandshakePayload(version: String, webAppId: String?) : WebDrivenHandshakePayload(version, webAppId) {
        /**
         * Adds no extras, so the payload carries only the version and a null web app id.
         */
        override fun putExtrasToPayload(payload: JSONObject) = Unit
    }

    companion object {
        /**
         * Action names that transmitToiServerActionsList appends to the base list: the crypto
         * watchlist plus four Explore top dialects.
         */
        @JvmField
        val TRANSMIT_TO_ISERVER_ACTIONS = listOf(
            "get_crypto_watchlist",          // Crypto markets
            ExploreTopDialects.TOP_MARKET_MOVERS.actionName(),
            ExploreTopDialects.IPOS.actionName(),
            ExploreTopDialects.MOST_ACTIVE_OPTIONS.actionName(),
            ExploreTopDialects.TOP_TRADE_VOLUME.actionName()
        )
    }
}
