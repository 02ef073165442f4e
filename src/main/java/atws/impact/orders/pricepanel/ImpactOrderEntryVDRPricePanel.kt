package atws.impact.orders.pricepanel

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.shared.i18n.L
import control.Record

/**
 * The order entry's full price panel: the contract's bid and ask, each with its size, and its
 * last price. With snapshot data the snapshot record fills it, and its info icon asks for a new
 * snapshot.
 */
class ImpactOrderEntryVDRPricePanel(pricePanelView: View) : ImpactOrderEntryPricePanelHelper {

    private val m_priceLabel: TextView = pricePanelView.findViewById(R.id.priceLabel)
    private val m_bidField: TextView = pricePanelView.findViewById(R.id.bidPriceField)
    private val m_askField: TextView = pricePanelView.findViewById(R.id.askPriceField)
    private val m_lastPriceField: TextView = pricePanelView.findViewById(R.id.lastPriceField)
    private val m_infoIcon: View = pricePanelView.findViewById(R.id.priceInfoIcon)

    override fun updateFromSnapshotRecord(snapshotRecord: Record) {
        show(snapshotRecord)
    }

    override fun setSnapshotOnClickListener(onClickListener: View.OnClickListener) {
        m_infoIcon.setOnClickListener(onClickListener)
    }

    override fun updateFromRecord(publicRecord: Record?) {
        if (publicRecord != null) {
            show(publicRecord)
        }
    }

    override fun setTitle(title: String?) {
        title?.let { m_priceLabel.text = it }
    }

    private fun show(record: Record) {
        m_bidField.text = TextUtils.concat(L.getString(R.string.BID), " ", formatPrice(record.bidPrice(), record.currency()), formatSize(record.bidSize()))
        m_askField.text = TextUtils.concat(L.getString(R.string.ASK), " ", formatPrice(record.askPrice(), record.currency()), formatSize(record.askSize()))
        m_lastPriceField.text = TextUtils.concat(L.getString(R.string.LAST), " ", formatLastPrice(record))
    }
}
