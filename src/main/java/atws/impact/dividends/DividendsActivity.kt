/*
 * Hosts one dividends fragment on an impact-styled screen with a collapsible toolbar titled with
 * the contract's symbol. The intent extras supply both the title data and the fragment's
 * arguments. The toolbar's expanded flag is written when state is saved and read back when the
 * activity is recreated.
 */
package atws.impact.dividends

import android.os.Bundle
import atws.activity.base.BaseActivity
import atws.activity.base.BaseFragmentActivity
import atws.activity.base.BaseSingleFragmentActivity
import atws.activity.contractdetails.ContractDetailsData
import atws.app.R
import atws.shared.i18n.L

class DividendsActivity : BaseSingleFragmentActivity<DividendsFragment>() {

    override fun onCreateGuarded(savedInstanceState: Bundle?) {
        // This is set before the base onCreate runs, so that call already sees this container
        // type.
        setRootContainerType(BaseActivity.ContainerType.IMPACT)

        super.onCreateGuarded(savedInstanceState)

        // Missing extras throw here. createFragment also dereferences the same extras with !!.
        val contractDetailsData = ContractDetailsData(
            intent.extras
                ?: throw IllegalArgumentException("Activity has no extras in bundle"), false
        )

        for (twsToolbar in twsToolbars) {
            twsToolbar.navigationView?.setOnClickListener { onBackPressed() }
            twsToolbar.setTitleText(
                L.getString(
                    R.string.DIVIDEND_HISTORY_TITLE,
                    contractDetailsData.symbol
                )
            )
        }

        // On a first launch savedInstanceState is null, so null is passed. After recreation the
        // saved flag is used, and it falls back to true if the flag was never stored.
        setBehaviors(
            BaseFragmentActivity.ToolbarBehavior.SHRINK,
            true,
            savedInstanceState?.getBoolean("toolbar_expanded", true)
        )
    }

    override fun createFragment(): DividendsFragment {
        return DividendsFragment.newInstance(intent.extras!!)
    }

    override fun onSaveInstanceStateGuarded(outState: Bundle?) {
        super.onSaveInstanceStateGuarded(outState)

        // Nothing is stored when there is no collapser, so the restore step falls back to true.
        val wasExpanded = twsToolbarCollapser?.isExpanded()
        if (wasExpanded != null) {
            outState?.putBoolean("toolbar_expanded", wasExpanded)
        }
    }

    override fun supportsTheming(): Boolean = true

    override fun allowShowNavMenu(): Boolean = false

    override fun enableImpactTradeLaunchpad(): Boolean = false

    override fun customTitleLayoutId(): Int = R.layout.window_title_impact_dividend_collapsible
}
