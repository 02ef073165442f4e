/*
 * Inflates the portfolio list title layout into the given stub at construction. It chooses the
 * swap-holdings title for a single-account setup and the multi-account title otherwise, and
 * exposes the info icon for callers.
 */
package atws.impact.portfolio

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import atws.app.R
import control.Control

class ImpactPortfolioListTitle(stub: ViewStub) {
    val infoIcon: ImageView
    init {
        stub.layoutResource = R.layout.impact_portfolio_list_title
        // ViewStub.inflate replaces the stub in its parent and cannot be repeated, so each stub
        // supports only one instance.
        val inflated = stub.inflate()
        val titleResource = if (Control.instance().allocatDataHolder().singleAccountSetup())
            R.string.IMPACT_SWAP_HOLDINGS
            else R.string.IMPACT_PORTFOLIO_LISTTITLE_MULTIACCOUNT
        inflated.findViewById<TextView>(R.id.list_title).setText(titleResource)
        infoIcon = inflated.findViewById<View>(R.id.info_icon) as ImageView
    }
}
