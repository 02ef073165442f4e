/*
 * Runs the feedback web app and builds its launch URL through the inner FeedbackURLLogic. When the
 * web app sends an "upload_logs" message, it uploads a feedback log, optionally with a screenshot,
 * then sends the uploaded file name back to the web app and shows a confirmation snackbar. The
 * bottom sheet closes when the web app finishes. It also closes after a URL the web app asked to
 * open has been shown: processUrlOpenAction raises delayClose, and the shown callback from
 * createOpenUrlState clears it.
 */
package atws.activity.feedback

import androidx.fragment.app.Fragment

import atws.activity.base.BaseActivity
import atws.activity.base.IBaseFragment
import atws.activity.webdrv.WebDrivenFragment
import atws.activity.webdrv.WebDrivenSubscription
import atws.activity.webdrv.restapiwebapp.CombinatorLinkRequesterURLLogic
import atws.activity.webdrv.restapiwebapp.RestWebAppSubscription
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.app.ADeviceInfo
import atws.shared.i18n.L
import atws.shared.interfaces.SharedBaseActivityLogic
import atws.shared.log.Uploader
import atws.shared.web.RestWebAppDataHolder
import atws.util.UIUtil

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

import ssoserver.RestWebAppSsoParamsMgr

import utils.BaseDeviceInfo
import utils.BaseUrlLogic
import utils.S

import webdrv.RestWebAppType

class FeedbackWebAppSubscription(key: BaseSubscription.SubscriptionKey, webAppInitData: RestWebAppDataHolder) : RestWebAppSubscription(key, webAppInitData) {

    /**
     * Written on a URL open request and cleared by the shown callback; the atomic getAndSet means
     * each request causes at most one dismissal.
     */
    @JvmField
    var delayClose = AtomicBoolean(false)

    override fun newLogicInstance(): RestWebAppUrlLogic {
        // Falls back to an empty holder, so the URL logic always gets init data.
        var initData = m_webAppInitData
        if (initData == null) {
            logger().warning(".newLogicInstance no webapp init data. New one created")
            initData = RestWebAppDataHolder()
        }
        return FeedbackURLLogic(initData)
    }

    /**
     * Always returns null. Only the "upload_logs" action, matched case-insensitively, is handled
     * here, and an SSO validation failure stops processing before that check.
     */
    override fun preProcessCustomSentData(rawMessage: JSONObject, action: String): String? {
        if (handleSsoValidationFailed(action)) return null
        if (S.equalsIgnoreCase(UPLOAD_LOGS, action)) {
            uploadLog(rawMessage)
        }
        return null
    }

    fun uploadLog(msg: JSONObject) {
        // Missing keys mean no screenshot and empty text, so an empty message becomes the
        // description ": ". For example, category "Bug" and desc "crash" give "Bug: crash".
        val withScreenshot = msg.optBoolean("add_screenshot", false)
        val category = msg.optString("category", "")
        val desc = msg.optString("desc", "")
        // The upload starts on the UI thread, and its callback passes the file name to
        // onLogUploaded; a null name throws there.
        runOnUIThread {
            Uploader.uploadLogWithPreparedScreenshot(
                activity(), false,
                withScreenshot, "$category: $desc", Uploader.LogType.FEEDBACK, { name -> onLogUploaded(name!!) }, null
            )
        }
    }

    fun onLogUploaded(name: String) {
        // The reply is sent only while a context provider exists, but the snackbar is shown either
        // way.
        if (contextProvider() != null) {
            try {
                val data = JSONObject().put("file_name", name)
                // Reply shape: {"action":"upload_logs","data":{"file_name":name}}.
                val msg = JSONObject().put("action", UPLOAD_LOGS).put("data", data)
                directSendMessageToWebApp(msg)
            } catch (e: JSONException) {
                logger().err(".onLogUploaded error occurred.", e)
            }
        }
        showSuccessfulUploadSnackbar()
    }

    fun showSuccessfulUploadSnackbar() {
        val topMostActivity = SharedBaseActivityLogic.topMostActivity()
        // If the top-most activity is not a BaseActivity, no confirmation is shown.
        if (topMostActivity is BaseActivity<*>) {
            UIUtil.showSnackbar(topMostActivity.snackBarView(), L.getString(R.string.RESPONSE_SUBMITTED))
        }
    }

    override fun onFinishWebApp(activity: BaseActivity<*>) {
        dismissDialog()
    }

    // Set the flag so the form gets closed once the opened URL has been shown.
    override fun processUrlOpenAction(urlData: JSONObject) {
        delayClose.set(true)
        // The flag is raised before delegating, so it is already in place when the shown callback
        // runs.
        super.processUrlOpenAction(urlData)
    }

    override fun createOpenUrlState(): WebDrivenSubscription.OpenUrlState {
        return super.createOpenUrlState().onShown {
            // Clearing the flag here means a later URL shown without a new open request leaves the
            // sheet open.
            if (delayClose.getAndSet(false)) {
                dismissDialog()
            }
        }
    }

    private fun dismissDialog() {
        val dialogFragment: IBaseFragment? = fragment()
        val fragment: Fragment? = dialogFragment?.fragment
        // Only a WebDrivenBottomSheet host is dismissed; any other host is left as it is.
        if (fragment is WebDrivenFragment.WebDrivenBottomSheet) {
            fragment.dismissWebAppBottomSheet()
        }
    }

    companion object {
        private const val UPLOAD_LOGS = "upload_logs"
    }

    override fun loggerName(): String = "FeedbackWebAppSubscription"

    /**
     * Launches the CES_and_RATING2 web app with client info, environment, time zone and
     * feature-support params turned off, and with account, originator and source params turned on.
     */
    inner class FeedbackURLLogic(initData: RestWebAppDataHolder) : CombinatorLinkRequesterURLLogic(this@FeedbackWebAppSubscription, RestWebAppType.CES_and_RATING2, initData) {

        override fun addClientInfo(): Boolean = false

        override fun addEnvironment(): Boolean = false

        override fun addTimeZone(): Boolean = false

        override fun addConvertAndDepositSupport(): Boolean = false

        override fun addLeafSupports(): Boolean = false

        override fun addSharingSupports(): Boolean = false

        override fun addAccount(): Boolean = true

        override fun addOriginator(): Boolean = true

        override fun addSourceParam(): Boolean = true

        @Throws(RestWebAppUrlLogic.URLComposeException::class)
        override fun composeURL(holder: RestWebAppSsoParamsMgr.SsoResponseParamsHolder): StringBuilder {
            val urlBuilder = super.composeURL(holder)
            // Produces "Android/Nightly/<build id>" on daily or dev builds and
            // "Android/Prod/<build id>" otherwise. It is appended after the parameters the base
            // logic adds.
            BaseUrlLogic.appendParam(urlBuilder, "clientVersion", "Android/" + (if (ADeviceInfo.isDailyOrDev()) "Nightly" else "Prod") + "/" + BaseDeviceInfo.instance().buildIdForExtSrv())
            BaseUrlLogic.appendParam(urlBuilder, "type", "general")
            BaseUrlLogic.appendParam(urlBuilder, "srcProcess", this@FeedbackWebAppSubscription.getOrCreateWebAppInitData().srcProcess())
            return urlBuilder
        }
    }
}
