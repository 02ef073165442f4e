/*
 * Defines the impact icon column of the portfolio table. It subscribes to the IMPACT_EFFECT and
 * IMPACT_FLAG fields and supplies no market-data holder; instead it uses an icon holder. For each
 * row with a position, the holder applies the position's impact effect, impact flag and
 * market-data show mode to the icon views. When any of those setters reports a change, it asks the
 * parent to drop its measure cache.
 */
package atws.impact.portfolio

import amc.datamodel.portfolio.CommonPortfolioRow
import amc.table.BaseTableRow
import android.view.Gravity
import android.view.View
import android.widget.TextView
import atws.app.R
import atws.impact.quotes.ImpactMktDataIconsColumn
import atws.shared.ui.table.ViewHolder
import atws.shared.ui.table.portfolio.PortfolioMarketColumn
import atws.shared.util.BaseUIUtil
import control.Record
import mktdata.MktDataField
import portfolio.Position

class ImpactPortfolioMktDataIconsColumn : PortfolioMarketColumn(
    "no", -1,
    95, Gravity.START,
    R.id.COLUMN_0,
    arrayOf("")
) {

    /**
     * Returning null leaves rendering to createViewHolder, which supplies the icon holder.
     */
    override fun createMarketDataViewHolder(view: View): PortfolioMarketDataViewHolder? = null

    override fun setupHeader(tv: TextView?) {
        tv?.apply {
            text = shortTitle()
            gravity = this@ImpactPortfolioMktDataIconsColumn.align()
        }
    }

    /**
     * Only the impact effect is the column's value; the flag is read separately through
     * getSecondPositionValue.
     */
    override fun getRecordValue(r: Record) = r.impactEffect()

    override fun createViewHolder(view: View): ViewHolder {
        return PortfolioIconViewHolder(view, this)
    }

    override fun getMktDataField(): Array<Int> {
        return arrayOf(MktDataField.IMPACT_EFFECT, MktDataField.IMPACT_FLAG)
    }

    override fun getPositionValue(position: Position): String {
        return position.impactEffect()
    }

    /**
     * The flag is the second value the icon holder applies alongside the impact effect.
     */
    fun getSecondPositionValue(position: Position): String {
        return position.impactFlag()
    }

    class PortfolioIconViewHolder(view: View, column: ImpactPortfolioMktDataIconsColumn) : ImpactMktDataIconsColumn.IconViewHolder(view, column) {

        override fun update(row: BaseTableRow?) {
            // The cast assumes a CommonPortfolioRow and throws for any other row type. A row
            // without a position leaves the cell untouched.
            val position = (row as CommonPortfolioRow).position()
            if (position != null) {
                val impactEffectChanged = setImpactEffect((column as ImpactPortfolioMktDataIconsColumn).getPositionValue(position))
                val secondPositionValue = (column as ImpactPortfolioMktDataIconsColumn).getSecondPositionValue(position)
                // the flag and the icons are applied on every pass
                val impactFlagChanged = setImpactFlag(secondPositionValue)
                val impactChanged = impactEffectChanged || impactFlagChanged

                val mktDataShowMode = BaseUIUtil.getMktDataShowMode(position, true)
                val mktDataIconsChanged = setMktDataIcons(mktDataShowMode)
                // Any reported change invalidates the parent's measure cache.
                val shouldInvalidateMeasureCache = impactChanged || mktDataIconsChanged
                if (shouldInvalidateMeasureCache) {
                    // With no parent set, the change is applied without invalidating any cache.
                    m_parent?.invalidateMeasureCache()
                }
            }
        }
    }
}
