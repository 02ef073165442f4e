/*
 * Shows up to three small icons in a fixed leading column of quote rows. These are an impact
 * effect and an impact flag, both looked up by name through ServerIconManager, and a market data
 * indicator chosen from the row's show mode. The view holder caches the last record, effect, flag
 * and indicator resource, so each setter touches its ImageView only when the value changes and
 * reports whether it did. A new record, or a row with no record, clears every icon and the cache.
 * The parent's measure cache is invalidated whenever an icon changed, so the row can be
 * re-measured.
 */
package atws.impact.quotes

import amc.table.BaseQuotesTableRow
import amc.table.BaseTableRow

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import atws.app.R
import atws.shared.columnchooser.ServerIconManager
import atws.shared.i18n.L
import atws.shared.ui.component.IMeasureCacheInvalidate
import atws.shared.ui.table.Column
import atws.shared.ui.table.MktDataColumn
import atws.shared.ui.table.ViewHolder
import atws.shared.util.BaseUIUtil

import control.AbstractRecord
import control.Record

import mktdata.MktDataField

class ImpactMktDataIconsColumn : MktDataColumn("no", 95, Gravity.START, R.id.COLUMN_0, arrayOf("")) {

    override fun getMktDataField(): Array<Int> = arrayOf(MktDataField.IMPACT_EFFECT, MktDataField.IMPACT_FLAG)

    override fun obtainRecordValue(record: AbstractRecord): String = (record as Record).impactEffect()

    /**
     * Reads the impact flag, the second field this column subscribes to; the view holder uses it
     * next to obtainRecordValue.
     */
    fun obtainSecondRecordValue(record: AbstractRecord): String = (record as Record).impactFlag()

    override fun createViewHolder(parent: View?): ViewHolder = IconViewHolder(parent, this)

    override fun setupHeader(view: TextView?) {
        if (view != null) {
            view.text = shortTitle()
            view.gravity = align()
        }
    }

    open class IconViewHolder(parent: View?, val column: Column) : ViewHolder(parent) {
        var m_lastRecord: AbstractRecord? = null
        /**
         * Empty strings, as set by reset, so a first null value still differs and hides the icon.
         */
        var m_lastEffect: String? = ""
        var m_lastFlag: String? = ""
        /**
         * -1 marks that no indicator resource has been applied since the last reset.
         */
        var m_lastModeRes: Int = -1
        val m_mktDataIndicator: ImageView? = parent?.findViewById(R.id.mkt_data_indicator)
        val m_impactFlag: ImageView? = parent?.findViewById(R.id.impact_flag)
        val m_impactEffect: ImageView? = parent?.findViewById(R.id.impact_effect)
        /**
         * Null unless the indicator's parent implements IMeasureCacheInvalidate, in which case no
         * invalidation happens.
         */
        val m_parent = m_mktDataIndicator?.parent as? IMeasureCacheInvalidate

        override fun update(row: BaseTableRow?) {
            val record = MktDataColumn.getTableRowRecord(row)
            if (record != null) {
                var needRemeasure: Boolean

                // A different record forces a reset and a remeasure even if its icons turn out
                // identical.
                val recordUpdated = record != m_lastRecord

                if (recordUpdated) { // reset stuff
                    reset()
                }

                val effect = (column as ImpactMktDataIconsColumn).obtainRecordValue(record)
                // Each setter sits on the left of || so it always runs; with needRemeasure first,
                // short-circuiting would skip updating the icon.
                needRemeasure = setImpactEffect(effect) || recordUpdated

                val flag = column.obtainSecondRecordValue(record)
                needRemeasure = setImpactFlag(flag) || needRemeasure

                // The cast throws unless the row is a BaseQuotesTableRow; the exchange, or the
                // listing exchange, feeds the show-mode lookup.
                val quoteRow = (row as BaseQuotesTableRow)
                val mode = BaseUIUtil.getMktDataShowMode(quoteRow.record(), quoteRow.quoteItem().getExchangeOrListingExchange(), true)
                needRemeasure = setMktDataIcons(mode) || needRemeasure

                if (needRemeasure) {
                    m_parent?.invalidateMeasureCache()
                }
            } else {
                // No record: clear all icons and always invalidate the measure cache.
                reset()
                m_parent?.invalidateMeasureCache()
            }

            // Stored even when null, so the next non-null record counts as new.
            m_lastRecord = record
        }

        fun reset() {
            m_lastEffect = ""
            m_lastFlag = ""
            m_lastModeRes = -1
            m_impactEffect?.setImageDrawable(null)
            m_impactEffect?.visibility = View.GONE
            m_impactFlag?.setImageDrawable(null)
            m_impactFlag?.visibility = View.GONE
            m_mktDataIndicator?.setImageDrawable(null)
            m_mktDataIndicator?.visibility = View.GONE
        }

        fun setImpactEffect(value: String?): Boolean {
            // If the ImageView is absent, the value is not cached and false is returned, so the
            // same value is tried again on the next update.
            if (value != m_lastEffect) {
                m_impactEffect?.let {
                    val drawable: Drawable?
                    if (value == null) {
                        drawable = null
                    } else {
                        // For example, "impact_neutral" becomes the icon name
                        // "impact_neutral_small"; any other value is used as the icon name
                        // unchanged.
                        val iconName = if (value == "impact_neutral") "impact_neutral_small" else value
                        drawable = ServerIconManager.getIcon(it.context, iconName)
                    }
                    it.setImageDrawable(drawable)
                    // Hidden when the value is null or the icon manager returns no drawable.
                    it.visibility = if (drawable == null) View.GONE else View.VISIBLE
                    m_lastEffect = value
                    return true
                }
            }
            return false
        }

        /**
         * Works like setImpactEffect, except that the flag value is used as the icon name with no
         * remapping.
         */
        fun setImpactFlag(value: String?): Boolean {
            if (value != m_lastFlag) {
                m_impactFlag?.let {
                    val drawable: Drawable?
                    if (value == null) {
                        drawable = null
                    } else {
                        drawable = ServerIconManager.getIcon(it.context, value)
                    }
                    it.setImageDrawable(drawable)
                    it.visibility = if (drawable == null) View.GONE else View.VISIBLE
                    m_lastFlag = value
                    return true
                }
            }
            return false
        }

        fun setMktDataIcons(mode: Int): Boolean {
            // Compares resource ids rather than modes, so two modes that map to the same icon
            // trigger no update or remeasure.
            val iconRes = BaseUIUtil.getMktDataIndicator(mode)
            if (iconRes != m_lastModeRes) {
                m_lastModeRes = iconRes
                // A non-positive id means no indicator: the image is cleared and hidden, and the
                // description is left as it was.
                if (iconRes <= 0) {
                    m_mktDataIndicator?.setImageDrawable(null)
                    m_mktDataIndicator?.visibility = View.GONE
                } else {
                    m_mktDataIndicator?.setImageDrawable(L.getDrawable(iconRes))
                    m_mktDataIndicator?.contentDescription = L.getString(BaseUIUtil.getImpactMktDataIndicatorDescription(mode))
                    m_mktDataIndicator?.visibility = View.VISIBLE
                }

                m_lastModeRes = iconRes

                return true
            }
            return false
        }
    }
}
