/*
 * Implements the price panel for the simplified order layout: a title label, a last-price field
 * and an info icon that opens the snapshot. It looks up its views once, at construction, from the
 * given panel view.
 */
package atws.impact.orders.pricepanel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import atws.app.R
import atws.shared.i18n.L
import control.Record

class ImpactOrderEntryStatusModePricePanel(pricePanelView: View) : ImpactOrderEntryPricePanelHelper {

    val priceLabel = pricePanelView.findViewById(R.id.priceLabel) as TextView
    val lastPriceField = pricePanelView.findViewById(R.id.lastPriceField) as TextView
    val infoIcon = pricePanelView.findViewById(R.id.priceInfoIcon) as ImageView

    /**
     * Does nothing here, so snapshot records do not change this panel.
     */
    override fun updateFromSnapshotRecord(snapshotRecord: Record) {}

    /**
     * A null title leaves the label unchanged. Otherwise the label shows the title followed by the
     * localized IMPACT_PRICE_X text.
     */
    override fun setTitle(title: String?) {
        title?.let {
            priceLabel.text = "$title ${L.getString(R.string.IMPACT_PRICE_X)}"
        }
    }

    override fun setSnapshotOnClickListener(onClickListener: View.OnClickListener) {
        infoIcon.setOnClickListener(onClickListener)
    }

    /**
     * A null record keeps the last price shown before.
     */
    override fun updateFromRecord(publicRecord: Record?) {
        if (publicRecord != null) {
            lastPriceField.text = formatLastPrice(publicRecord)
        }
    }
}
