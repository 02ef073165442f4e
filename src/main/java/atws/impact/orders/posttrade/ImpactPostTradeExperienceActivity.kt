/*
 * Hosts the post-trade screen in an activity that supports wide screens and shows no nav menu, and
 * acts as its own ImpactPostTradeProvider. createFragment builds the fragment with the launching
 * intent's extras, and registerFragment hands this activity to it as its provider. getSubscription
 * comes from that fragment, so a fragment must exist first. Dismissing behaves like Back.
 */
package atws.impact.orders.posttrade

import android.content.Context
import androidx.fragment.app.Fragment
import atws.activity.base.BaseActivity
import atws.activity.orders.BasePostTradeExperienceActivity
import atws.shared.activity.base.BaseSubscription
import atws.shared.app.CounterMgr

class ImpactPostTradeExperienceActivity : BasePostTradeExperienceActivity<ImpactPostTradeExperienceFragment?>(), ImpactPostTradeProvider {

    override fun context(): Context {
        // Both the base activity and the provider interface supply context(), so the provider's
        // implementation is picked explicitly.
        return super<ImpactPostTradeProvider>.context()
    }

    override fun onDismiss() {
        onBackPressed()
    }

    override fun activity(): BaseActivity<*> {
        return this
    }

    override fun allowShowNavMenu(): Boolean {
        return false
    }

    override fun supportsWideScreen(): Boolean {
        return true
    }

    override fun getSubscription(): BaseSubscription =
        (fragment()!! as ImpactPostTradeExperienceFragment).orCreateSubscription

    override fun createFragment(): ImpactPostTradeExperienceFragment {
        val f: ImpactPostTradeExperienceFragment = ImpactPostTradeExperienceFragment.newInstance()
        f.setArguments(intent.extras)
        return f
    }

    override fun registerFragment(childFragment: Fragment) {
        super.registerFragment(childFragment)
        (fragment() as ImpactPostTradeExperienceFragment).m_provider = this
    }

    override fun onPause() {
        super.onPause()
        // Counts an order submission only when the pause is part of finishing, not a temporary
        // pause.
        if (isFinishing()) CounterMgr.increase(CounterMgr.CounterType.ORDER_SUBMIT)
    }
}
