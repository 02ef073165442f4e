/*
 * Shows the Markets web app inside an account-selector container and mirrors the web app's
 * configuration page in native UI. The subscription's configure menu model is the shared state.
 * While it is open, the account selector is hidden, the toolbar shows a close icon and the
 * web-provided title, and back or navigation clicks close it. A Markets tooltip anchored to the
 * three-dot icon is shown on resume, repositioned on layout changes, dismissed before the
 * three-dot menu runs and cancelled on pause.
 */
package atws.activity.webdrv.restapiwebapp.markets

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import atws.activity.base.BaseActivity
import atws.activity.webdrv.WebappConfigureMenuState
import atws.activity.webdrv.restapiwebapp.RestWebAppFragment
import atws.activity.webdrv.restapiwebapp.common.BaseContainerForWebAppWithAccountSelector
import atws.activity.webdrv.restapiwebapp.common.ContainerForWebAppWithAccountSelector
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.activity.configmenu.PageConfigContext
import atws.shared.i18n.L
import atws.shared.ui.TwsToolbar
import atws.shared.ui.tooltip.Tooltip
import atws.shared.ui.tooltip.TooltipFactory
import atws.shared.ui.tooltip.TooltipType
import atws.shared.web.RestWebAppDataHolder
import atws.util.UIUtil

import com.connection.util.BaseUtils

import webdrv.WebAppType

class MarketsWebAppFragment : RestWebAppFragment<MarketsWebAppSubscription>() {

    /**
     * Last tooltip created by tryShowMarketsPageTooltip; it is never reset to null, so its users
     * check its state or the lifecycle before acting on it.
     */
    private var m_marketsTooltip: Tooltip? = null

    override fun loggerName() = "MarketsWebappFragment"

    override fun webappType() = WebAppType.IServer_AccountSupport_SSO_JSI

    override fun newSubscriptionInstance(key: BaseSubscription.SubscriptionKey, holder: RestWebAppDataHolder?): MarketsWebAppSubscription {
        return MarketsWebAppSubscription(key, holder)
    }

    override fun webAppHasConfigPage() = true

    override fun onConfigureMenu(configureMenuState: WebappConfigureMenuState) {
        // Hides the parent container's account selector while the configuration page is open and
        // shows it again once the page closes.
        val isMenuItemOpen = subscription().configureMenuModel().isOpen
        (parentFragment as ContainerForWebAppWithAccountSelector<*>?)?.let {
            val subscription = it.getOrCreateSubscription() as BaseContainerForWebAppWithAccountSelector.ContainerSubscription?
            subscription?.setAccountSelectorVisibility(!isMenuItemOpen)
        }
        twsToolbarAccessor()?.let {
            it.setTitle(title, titleView)
            // Close icon while the menu is open, back arrow below the navigation root, and the
            // default drawer opener at the root.
            it.setNavigationType(
                if (isMenuItemOpen) TwsToolbar.NavDefaultDrawable.CLOSE
                else if (!isNavigationRoot) TwsToolbar.NavDefaultDrawable.BACK
                else TwsToolbar.defaultMenuOpener()
            )
            it.refreshToolbar()
        }
        val fragmentActivity: FragmentActivity? = activity
        if (fragmentActivity == null) {
            logger().err("FragmentActivity was null inside ${loggerName()}")
        }
        (fragmentActivity as? BaseActivity<*>)?.setupPrivacyMode(isPrivacyModeToggleEnabled())
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        super.onCreateGuarded(savedInstanceState)
        retainInstance = true
    }

    override fun onBackPressed(): Boolean {
        val isMenuItemOpen = subscription().configureMenuModel().isOpen
        // An open configuration menu takes the back press and closes; otherwise the normal back
        // handling runs.
        return if (isMenuItemOpen) {
            subscription().configureMenuModel().tryClose()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onNavMenuClick(view: View?): Boolean? {
        // Closing an open menu returns null; at the navigation root the click is reported as
        // unhandled with false; elsewhere the base class decides.
        return if (subscription().configureMenuModel().isOpen) {
            subscription().configureMenuModel().tryClose()
            null
        } else {
            if (isNavigationRoot) false else super.onNavMenuClick(view)
        }
    }

    override fun getTitle(): String {
        val atwsTitle = subscription().nativeHeaderTitle
        // The web app's header title is used only while the configuration page is open and a title
        // has arrived; otherwise the fixed Markets label is shown.
        return if (subscription().configureMenuModel().isOpen && BaseUtils.isNotNull(atwsTitle)) {
            atwsTitle!!
        } else {
            L.getString(R.string.MARKETS)
        }
    }

    override fun onResumeGuarded() {
        super.onResumeGuarded()
        tryShowMarketsPageTooltip()
    }

    override fun onLayoutChanged(contentView: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        super.onLayoutChanged(contentView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        // Only a tooltip that is currently showing is moved to follow the anchor after a layout
        // change.
        m_marketsTooltip?.let { tooltip ->
            if (tooltip.state() == Tooltip.State.SHOWING) {
                tooltipAnchor()?.let { anchor ->
                    tooltip.update(contentView as FrameLayout, anchor)
                }
            }
        }
    }

    override fun configItemsList(): MutableList<PageConfigContext> {
        return mutableListOf<PageConfigContext>().apply {
            // The customize action is offered only while the configuration menu is closed.
            if (!subscription().configureMenuModel().isOpen) {
                add(PageConfigContext(R.string.CUSTOMIZE_MARKETS,
                    PageConfigContext.PageConfigType.ACTION,
                    {
                        // Opening needs a web view and a loaded page to receive the request; the
                        // dialog is dismissed either way.
                        if (webView() != null && pageLoaded()) {
                            subscription().configureMenuModel().tryOpen(WebappConfigureMenuState.MARKETS_GENERAL)
                        }
                        dismissPageConfigurationDialog()
                    }, null, "MarketsSettings", R.drawable.ic_settings))
            }
            UIUtil.setupPrivacyModeMenuItem(activity as BaseActivity<*>?, this)
        }
    }

    private fun tryShowMarketsPageTooltip() {
        val tooltipType = TooltipType.MARKETS_PAGE
        // Nothing is shown unless the tooltip type allows it, the activity is available and the
        // three-dot anchor view exists.
        if (tooltipType.shouldBeShown()) {
            getActivityIfSafe()?.let { activity ->
                tooltipAnchor()?.let { anchor ->
                    m_marketsTooltip = TooltipFactory.instance().getTooltipByType(
                        activity,
                        tooltipType,
                        Gravity.TOP or Gravity.END
                    )?.also { tooltip ->
                        val baseActivity = activity as BaseActivity<*>
                        baseActivity.showTooltip(tooltip, anchor)
                    }
                }
            }
        }
    }

    override fun beforeThreeDotMenuAction() {
        super.beforeThreeDotMenuAction()
        (m_marketsTooltip)?.let {
            if (isResumed) {
                it.dismiss()
            }
        }
    }

    override fun onPauseGuarded() {
        super.onPauseGuarded()
        m_marketsTooltip?.cancel()
    }

    override fun scrollToTopInternal() {
        // The web app scrolls itself in response to this simple action message.
        subscription().sendSimpleActionToWebapp("scroll_to_top")
    }

    private fun tooltipAnchor(): View? {
        val currentActivity: Activity? = activity
        if (currentActivity == null) {
            logger().err("FragmentActivity was null inside ${loggerName()}")
        }
        // Null when the activity is gone or the three-dot icon is missing from its layout, which
        // stops both tooltip display and repositioning.
        return currentActivity?.findViewById(R.id.vertical_ellipsis_icon_id)
    }

    override fun supportsAccountChange() = true
}
