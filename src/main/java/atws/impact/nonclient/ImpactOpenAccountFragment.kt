/*
 * Shows an open-account screen with a get-started button that opens the application through
 * AssoAuthenticator, further UI setup handed to ArgumentsLogic, and a logo that matches the light
 * or dark theme. The activity's toolbars are hidden while the fragment is started and shown again
 * when it stops. It returns the null subscription and an empty title, so the screen subscribes to
 * no data.
 */
package atws.impact.nonclient

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import atws.activity.base.BaseFragment
import atws.activity.base.BaseFragmentActivity
import atws.activity.main.RootContainerActivity
import atws.app.R
import atws.impact.dialogs.openaccount.ArgumentsLogic
import atws.shared.activity.base.BaseSubscription
import atws.shared.ssoserver.AssoAuthenticator
import atws.shared.util.TwsThemeUtils

class ImpactOpenAccountFragment : BaseFragment<BaseSubscription>(), RootContainerActivity.IRootContainerFragment {

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.impact_open_account_fragment, container, false)
    }

    override fun onViewCreatedGuarded(view: View, savedInstanceState: Bundle?) {
        super.onViewCreatedGuarded(view, savedInstanceState)
        view.findViewById<TextView>(R.id.get_started).run {
            setText(R.string.OPEN_ACCOUNT)
            setOnClickListener { v: View ->
                AssoAuthenticator.openCompleteApplicationSsoOrHttpsUrl(v.context)
            }
        }
        ArgumentsLogic.initUi(view)
        view.findViewById<ImageView>(R.id.impact_donut_logo).run {
            // The theme is checked each time the view is created, so a theme change that recreates
            // the view picks the matching graphic.
            val logoRes = if (TwsThemeUtils.isDarkTheme(requireContext())) {
                R.drawable.impact_donut_graphic_dark
            } else {
                R.drawable.impact_donut_graphic_light
            }
            setImageResource(logoRes)
        }
    }

    override fun onStart() {
        super.onStart()
        // Toolbars are hidden only between start and stop; the restore in onStop runs before
        // super.onStop().
        modifyToolbarVisibility(false)
    }

    override fun onStop() {
        modifyToolbarVisibility(true)
        super.onStop()
    }

    private fun modifyToolbarVisibility(visibility: Boolean) {
        // When baseActivity is null, the toolbars are neither hidden nor restored.
        baseActivity?.run {
            twsToolbars.forEach {
                it.visibility = if (visibility) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
    }

    override fun createSubscription(key: BaseSubscription.SubscriptionKey, vararg extraObjects: Any): BaseSubscription = BaseSubscription.NULL_SUBSCRIPTION

    override fun getTitle(): String = ""

    override fun toolbarBehavior(): BaseFragmentActivity.ToolbarBehavior = BaseFragmentActivity.ToolbarBehavior.ALPHA
}
