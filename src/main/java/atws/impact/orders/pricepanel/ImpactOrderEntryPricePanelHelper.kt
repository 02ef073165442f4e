/*
 * Builds the price panel shown during order entry and turns price and size values into display
 * text. Callers get an implementation from getInstance, which inflates one of two layouts into the
 * given container and wraps the inflated view with id pricePanel. After that they feed it records
 * and titles through the abstract methods. The default methods use BaseUtils.isNotNull, localized
 * strings and BaseUIUtil, and keep no state, so implementations can call them freely.
 */
package atws.impact.orders.pricepanel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import atws.app.R
import atws.shared.activity.orders.OrderUtils
import atws.shared.i18n.L
import atws.shared.util.BaseUIUtil
import com.connection.util.BaseUtils
import control.Record

interface ImpactOrderEntryPricePanelHelper {

    fun updateFromSnapshotRecord(snapshotRecord: Record)

    fun setSnapshotOnClickListener(onClickListener: View.OnClickListener)

    fun updateFromRecord(publicRecord: Record?)

    fun setTitle(title: String?)

    /**
     * Gets the price from the record and adds its currency when one is present. It then applies
     * the record's market-data show mode, which may add a tinted icon, and forces left-to-right
     * direction. If there is no last price, it returns the localized N/A string.
     */
    fun formatLastPrice(record: Record): CharSequence {
        val lastPrice = record.lastPrice()
        if (BaseUtils.isNotNull(lastPrice)) {
            var priceTxt: Any? = lastPrice
            val currency = record.currency()
            if (BaseUtils.isNotNull(currency)) {
                priceTxt = OrderUtils.formatWithCurrency(currency, true, lastPrice, "")
            }
            return BaseUIUtil.forceLTRTextDirection(
                    BaseUIUtil.formatLastPriceWithIconTintIfNeeded(BaseUIUtil.getMktDataShowMode(record, record.getExchangeOrListingExchange(), false), priceTxt.toString()))
        } else {
            return L.getString(R.string.N_A)
        }
    }

    /**
     * Works like formatLastPrice but takes plain strings and applies no market-data show mode.
     */
    fun formatPrice(lastPrice: String?, currency: String?): CharSequence {
        if (BaseUtils.isNotNull(lastPrice)) {
            var priceTxt = lastPrice
            if (BaseUtils.isNotNull(currency)) {
                priceTxt = OrderUtils.formatWithCurrency(currency, true, lastPrice, "")
            }
            return BaseUIUtil.forceLTRTextDirection(priceTxt)
        } else {
            return L.getString(R.string.N_A)
        }
    }

    /**
     * For example, "100" gives " x 100" in left-to-right layouts and "100 x " in right-to-left
     * ones, so the result can be appended after a price. A value rejected by isNotNull gives an
     * empty string.
     */
    fun formatSize(sizeStr: String?): String {
        return if (BaseUtils.isNotNull(sizeStr)) {
            if (BaseUIUtil.isInRtl()) {
                "$sizeStr x "
            } else {
                " x $sizeStr"
            }
        } else {
            ""
        }
    }

    companion object {
        fun getInstance(isSimplifiedOrder: Boolean, context: Context?, pricePanelContainer: ViewGroup): ImpactOrderEntryPricePanelHelper {
            return if (isSimplifiedOrder) {
                // Inflates with attachToRoot set to false so the container supplies layout params
                // without attaching, and addView then adds the view exactly once. findViewById
                // then searches the whole container, so each layout must contain R.id.pricePanel.
                pricePanelContainer.addView(LayoutInflater.from(context).inflate(R.layout.impact_price_panel_simplified, pricePanelContainer, false))
                ImpactOrderEntryStatusModePricePanel(pricePanelContainer.findViewById(R.id.pricePanel))
            } else {
                pricePanelContainer.addView(LayoutInflater.from(context).inflate(R.layout.impact_price_panel, pricePanelContainer, false))
                ImpactOrderEntryVDRPricePanel(pricePanelContainer.findViewById(R.id.pricePanel))
            }
        }
    }
}
