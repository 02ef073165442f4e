/*
 * Backs a Gen2 web app view: it decides when subscribing may start, picks how the page URL is
 * built, and turns named messages from the page into logout or navigation actions. When init data
 * carries an SSO action, loading waits for `AssoAuthenticator` to return a link, whose base URL
 * then replaces the stored one before the parent subscribe runs. If the login subscription still
 * has a current state, that load waits for a local connection-restored broadcast instead. The
 * pending receiver lives in `connectionRestoredReceiver`; it is cleared on first delivery or on
 * unsubscribe, so at most one delayed load happens per subscribe.
 */
package atws.activity.webdrv.restapiwebapp.am

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import atws.activity.base.ActivityStackCollapser
import atws.activity.base.BaseActivity
import atws.activity.main.RootContainerActivity
import atws.activity.webdrv.WebDrivenFragment
import atws.activity.webdrv.WebDrivenFragmentActivity
import atws.activity.webdrv.restapiwebapp.RestWebAppNoUrlParamsLogic
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic
import atws.app.Client
import atws.app.TwsApp
import atws.impact.welcome.ImpactWelcomeActivity
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.base.ICollapseToFinishedCallback
import atws.shared.app.AppStartupParamsMgr
import atws.shared.app.BaseClient
import atws.shared.app.BaseTwsPlatform
import atws.shared.app.LogoutManager
import atws.shared.interfaces.SharedFactory
import atws.shared.ssoserver.AssoAuthenticator
import atws.shared.web.RestWebAppDataHolder

import control.AllowedFeatures
import control.Control
import control.ErrorReason
import control.LogoutState

import org.json.JSONException
import org.json.JSONObject

import ssoserver.RestWebAppSsoParamsMgr
import ssoserver.SsoAction

import utils.BaseDeviceInfo
import utils.BaseUrlLogic

/**
 * Restapi Gen2 web view subscription.
 */
class Gen2WebViewSubscription(key: BaseSubscription.SubscriptionKey, holder: RestWebAppDataHolder?) : RestWebAppSubscription(key, holder) {

    companion object

    /**
     * Starts true and is set false only in `logoutForEmailVerification`, even when that method
     * then finds the wrong startup mode; `resetEmailVerificationMode()` exposes it.
     */
    @JvmField
    var resetEmailVerificationMode: Boolean = true

    /**
     * Read once at construction; a non-null value switches every readiness, subscribe and
     * not-logged-in check below into SSO-link mode.
     */
    @JvmField
    val ssoAction: SsoAction? = m_webAppInitData?.ssoAction()

    /** The receiver waiting for the connection-restored broadcast (SSO-link mode); released on unsubscribe. */
    private var connectionRestoredReceiver: BroadcastReceiver? = null

    /**
     * SSO-link mode never subscribes while logged out, because the link request is made only
     * through the logged-in paths below.
     */
    override fun subscribeWhenNotLoggedin(): Boolean {
        return ssoAction == null && BaseDeviceInfo.instance().haveCoverage()
    }

    /**
     * Only the CQE SSO type gets `CQEUrlLogic`; every other type, including a null holder, gets
     * `RestWebAppNoUrlParamsLogic`.
     */
    override fun newLogicInstance(): RestWebAppUrlLogic {
        return if (m_webAppInitData?.ssoType() == RestWebAppSsoParamsMgr.SSOTypeForWebApps.CQE) {
            CQEUrlLogic(m_webAppInitData, this)
        } else {
            RestWebAppNoUrlParamsLogic(m_webAppInitData, this)
        }
    }

    /**
     * Both modes first require the parent check. SSO-link mode then needs an attached fragment,
     * because the authenticator needs a context, and also needs SSO to be permitted. Plain mode
     * needs only network coverage.
     */
    override fun isReadyToSubscribe(): Boolean {
        return if (super.isReadyToSubscribe()) {
            if (ssoAction != null) {
                fragment() != null && AllowedFeatures.canRequestSSO()
            } else {
                BaseDeviceInfo.instance().haveCoverage()
            }
        } else {
            false
        }
    }

    override fun onSubscribeImpl() {
        if (ssoAction != null) {
            // Without a safe activity the SSO branch only logs and loads nothing, and no retry is
            // scheduled here.
            val activity = fragment()?.getActivityIfSafe()
            if (activity != null) {
                // A null current state is treated as the point at which the link can be requested
                // at once; any other state defers the request to the broadcast.
                if (BaseClient.instance().loginSubscription().currentState() == null) {
                    getSSOLinkAndLoad(activity)
                } else {
                    // wait when connection is restored
                    val instance = LocalBroadcastManager.getInstance(TwsApp.instance().applicationContext)
                    // The receiver keeps the activity captured now, so a later broadcast loads
                    // with that activity as context.
                    connectionRestoredReceiver = object : BroadcastReceiver() {
                        override fun onReceive(context: Context, intent: Intent) {
                            // unregister immediately so the reload happens only once
                            instance.unregisterReceiver(this)
                            connectionRestoredReceiver = null
                            getSSOLinkAndLoad(activity)
                        }
                    }.also { instance.registerReceiver(it, IntentFilter("atws.ISERVER_CONNECTION_RESTORED_WEBVIEW_ACTION")) }
                }
                // Returning here keeps the success paths from reaching the no-UI error log below.
                return
            }
            logger().err(".onSubscribeImpl SSO Link mode. No UI present")
        } else {
            super.onSubscribeImpl()
        }
    }

    override fun onUnsubscribe() {
        // Dropping a still-pending receiver stops a broadcast that arrives after unsubscribe from
        // starting a load.
        connectionRestoredReceiver?.let { LocalBroadcastManager.getInstance(TwsApp.instance().applicationContext).unregisterReceiver(it) }
        connectionRestoredReceiver = null
        super.onUnsubscribe()
    }

    /**
     * Does nothing when `ssoAction` is null. Otherwise the authenticator reports back through the
     * callback: a non-null result supplies the base URL and triggers the load on the UI thread,
     * while null only logs.
     */
    fun getSSOLinkAndLoad(context: Context) {
        ssoAction?.let { action ->
            AssoAuthenticator.execute(context, action) {
                if (it != null)
                    runOnUIThread {
                        m_webAppInitData?.baseUrl(it.baseUrl())
                        // Goes straight to the parent load, skipping this class's SSO branch,
                        // which would otherwise request the link again.
                        superOnSubscribeImpl()
                    }
                else
                    logger().err(".getSSOLinkAndLoad error occurred. URL was not got")
            }
        }
    }

    @Throws(JSONException::class)
    override fun preProcessCustomSentData(rawMessage: JSONObject, methodName: String?): String? {
        // An SSO validation failure consumes the message before any name is dispatched.
        if (handleSsoValidationFailed(methodName)) return null
        // Example: "open_paper" runs `openPaperTradingLoginScreen` and returns its null. Names not
        // in the list fall through to the parent.
        methodName?.let {
            return when (it) {
                "open_signup" -> {
                    openSignUp()
                    null
                }

                "open_login_email_verify" -> logoutForEmailVerification(rawMessage)
                "open_login" -> logout()
                "open_paper" -> openPaperTradingLoginScreen()
                "open_home" -> openHomePage()
                else -> super.preProcessCustomSentData(rawMessage, methodName)
            }
        }
        // Reached only when `methodName` is null.
        return super.preProcessCustomSentData(rawMessage, methodName)
    }

    fun openSignUp() {
        logger().log("openSignUp", true)
        // The silent logout in email-verification startup mode happens first and runs even if no
        // activity is available for the collapse below.
        LogoutManager.applicationLogOut(LogoutState.EMAIL_VERIFICATION_STARTUP_MODE, false, ErrorReason.SILENT)
        BaseTwsPlatform.invokeInUIThread {
            val bActivity = activity() as BaseActivity<*>?
            if (bActivity != null) {
                // Pops activities until the login activity class is on top. The welcome screen
                // starts only if the collapse reports that it finished.
                ActivityStackCollapser.instance().collapseTo(bActivity, SharedFactory.getClassProvider().loginActivity.javaClass, object : ICollapseToFinishedCallback {
                    override fun isFinalTaget(topActivity: Activity) = topActivity.javaClass == SharedFactory.getClassProvider().loginActivity

                    override fun onCollapseDone(topActivity: Activity, finished: Boolean) {
                        if (finished) {
                            ImpactWelcomeActivity.startActivity(topActivity, true)
                        }
                    }
                })
            }
        }
    }

    fun openHomePage(): String? {
        @Suppress("CAST_NEVER_SUCCEEDS")
        val needCloseActivity = !(fragment()?.getFragment() as WebDrivenFragment<*>).onBackPressed()
        if (needCloseActivity) {
            fragment()?.getActivityIfSafe()?.let { activity ->
                activity.runOnUiThread {
                    if (activity is WebDrivenFragmentActivity<*>) {
                        activity.finishWebAppActivity()
                    } else {
                        activity.finish()
                    }
                    // reopen the root activity showing the home page fragment
                    val intent = Intent(activity, RootContainerActivity::class.java)
                    intent.putExtra("atws.root.fragment", SharedFactory.getClassProvider().homepageFragment)
                    intent.putExtra("open_in_root", true)
                    activity.startActivity(intent)
                }
            }
        }
        return null
    }

    fun openPaperTradingLoginScreen(): String? {
        // Paper trading is selected before any branch runs, so it stays set even when the warning
        // branch changes nothing else.
        BaseClient.instance().loginSubscription().sharedLoginSubscription().paperTradingSelection(true)
        // In email-verification startup mode a back press on the web app activity is enough.
        // Otherwise a client that is not on a prod-like paper account is logged out so the paper
        // selection can take effect.
        if (AppStartupParamsMgr.isModeTurnOn(AppStartupParamsMgr.StartupMode.EMAIL_VERIFICATION)) {
            fragment()?.getActivityIfSafe()?.let { activity ->
                if (activity is WebDrivenFragmentActivity<*>) {
                    activity.onBackPressed()
                }
            }
        } else if (!Control.instance().userAccountTypes().isProdLikePaperAccount) {
            fragment()?.getActivityIfSafe()?.let { activity ->
                activity.runOnUiThread {
                    Client.instance().applicationLogOut(true, true, null)
                }
            }
        } else {
            logger().warning("openPaperTradingLoginScreen client is already in paper trading mode")
        }
        return null
    }

    fun logoutForEmailVerification(obj: JSONObject): String? {
        // Cleared before the mode check, so an unmatched mode still leaves it false.
        resetEmailVerificationMode = false
        BaseClient.instance().loginSubscription().sharedLoginSubscription().paperTradingSelection(false)
        val mode = AppStartupParamsMgr.currentMode()
        // Logout happens only when the startup mode is email verification and the activity is a
        // `WebDrivenFragmentActivity`, using that mode's own logout state.
        if (mode == AppStartupParamsMgr.StartupMode.EMAIL_VERIFICATION) {
            fragment()?.getActivityIfSafe()?.let { activity ->
                if (activity is WebDrivenFragmentActivity<*>) {
                    activity.finishWebAppActivity()
                    LogoutManager.applicationLogOut(mode.logoutState(), true, ErrorReason.SILENT)
                }
            }
        } else {
            logger().err(".openLiveTradingLoginScreen failed. Client is not Email verification mode")
        }
        return null
    }

    fun logout(): String? {
        // Live trading is selected before the silent web-app-requested logout.
        BaseClient.instance().loginSubscription().sharedLoginSubscription().paperTradingSelection(false)
        LogoutManager.applicationLogOut(LogoutState.WEBAPP_REQUESTED, true, ErrorReason.SILENT)
        return null
    }

    override fun errorHandle(code: Int, text: String?): Boolean {
        return when (code) {
            // Codes 100 and 200 return false without reaching the parent handler. Every other code
            // gets the parent's result.
            100, 200 -> {
                // these codes are only logged as warnings and otherwise ignored
                logger().warning(".errorHandle. Message is ignored: $text")
                false
            }
            else -> super.errorHandle(code, text)
        }
    }

    override fun loggerName() = "Gen2WebViewSubscription"

    fun resetEmailVerificationMode(): Boolean = resetEmailVerificationMode

    /**
     * Builds the CQE login URL from the parent's composed URL plus a SERVICE parameter. The flags
     * below turn on only platform, privacy mode and traditional Chinese colors, and turn the other
     * listed parameters off.
     */
    class CQEUrlLogic(initData: RestWebAppDataHolder, provider: RestWebAppUrlLogic.IRestWebappProvider) : RestWebAppUrlLogic(initData, provider) {

        companion object {}

        override fun ssoType(): RestWebAppSsoParamsMgr.SSOTypeForWebApps = RestWebAppSsoParamsMgr.SSOTypeForWebApps.CQE

        @Throws(RestWebAppUrlLogic.URLComposeException::class)
        override fun composeURL(holder: RestWebAppSsoParamsMgr.SsoResponseParamsHolder): StringBuilder {
            return super.composeURL(holder).also {
                BaseUrlLogic.appendParam(it, "SERVICE", "CQE.LOGIN")
            }
        }

        override fun addLeafSupports(): Boolean = false

        override fun addPlatform(): Boolean = true

        override fun addSessionId(): Boolean = false

        override fun addLastMutedReset(): Boolean = false

        override fun addPrivacyMode(): Boolean = true

        override fun addWhiteBrandedBuild(): Boolean = false

        override fun addSharingSupports(): Boolean = false

        override fun addConvertAndDepositSupport(): Boolean = false

        override fun addTimeZone(): Boolean = false

        override fun addTraditionalChineseColors(): Boolean = true

        override fun addEnvironment(): Boolean = false

        override fun loggerName() = "CQEUrlLogic"
    }

    /**
     * Calls the parent subscribe implementation from lambdas.
     */
    private fun superOnSubscribeImpl() {
        super.onSubscribeImpl()
    }
}
