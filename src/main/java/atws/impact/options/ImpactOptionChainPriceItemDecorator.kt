/*
 * Draws the row dividers and, over them, a filled label with a pointed tip that marks one row of
 * the option chain table. Callers set the target row and the text through update. onDrawOver then
 * draws only when both are non-null, the layout manager is a FixedColumnTableLayoutManager and the
 * row is currently visible. The label straddles the divider below that row and sits at the left
 * edge, or at the right edge in right-to-left layouts.
 */
package atws.impact.options

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import androidx.recyclerview.widget.RecyclerView

import atws.app.R
import atws.shared.i18n.L
import atws.shared.ui.table.DividerItemDecoration
import atws.shared.ui.table.FixedColumnTableLayoutManager
import atws.shared.util.BaseUIUtil

/**
 * Divider decoration that also draws a price label marker below the given row
 */
class ImpactOptionChainPriceItemDecorator(context: Context) : DividerItemDecoration(context) {

    private val m_backgroundColor = BaseUIUtil.getColorFromTheme(context, R.attr.impact_fg_strong)
    private val m_foregroundColor = BaseUIUtil.getColorFromTheme(context, R.attr.colorOnPrimary)
    private val m_padding = L.getDimension(R.dimen.impact_xs)

    /**
     * The same Paint is used for every draw: its colour is switched to the background for the box
     * and arrow, then to the foreground for the text.
     */
    private val m_paint = Paint().apply {
        textSize = L.getDimension(R.dimen.impact_paragraph_label_text_size)
    }
    /**
     * The path is rebuilt on every draw, so it is reset before the arrow is traced.
     */
    private val m_path = Path().apply {
        fillType = Path.FillType.EVEN_ODD
    }
    private var m_positionToShow: Int? = null
    private var m_textToShow: String? = null

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val pos = m_positionToShow ?: return
        val layoutManager = parent.layoutManager as? FixedColumnTableLayoutManager ?: return
        val firstVisibleRow = layoutManager.firstVisibleRow()
        val lastVisibleRow = layoutManager.lastVisibleRow()
        if (pos !in firstVisibleRow..lastVisibleRow) return
        val text = m_textToShow ?: return

        // Children are indexed from the first visible row, so row pos is child pos -
        // firstVisibleRow; for example, pos 12 with first visible row 10 is child 2.
        parent.getChildAt(pos - firstVisibleRow).also {
            val params = it.layoutParams as RecyclerView.LayoutParams
            val textWidth = m_paint.measureText(text)
            val textHeight = m_paint.textSize
            // Centres the label vertically on the bottom edge of the row plus its divider height,
            // with m_padding added above and below the text height.
            val top = it.bottom + params.bottomMargin + divider().intrinsicHeight.toFloat() - textHeight / 2f - m_padding
            val bottom = top + textHeight + m_padding * 2
            var leftCenter = if (BaseUIUtil.isInRtl()) parent.width.toFloat() else m_padding * 2 + textWidth
            val left = if (BaseUIUtil.isInRtl()) parent.width - (m_padding * 2 + textWidth) else 0f

            m_paint.color = m_backgroundColor
            c.drawRect(left, top, leftCenter, bottom, m_paint)

            m_path.apply {
                reset()
                if (BaseUIUtil.isInRtl()) leftCenter = left
                moveTo(leftCenter, top)
                // The arrow tip reaches 25 pixels past the box edge at the label's vertical
                // middle, to the right in left-to-right layouts and to the left in right-to-left
                // ones.
                lineTo(leftCenter + if (BaseUIUtil.isInRtl()) -25f else 25f, top + textHeight / 2f + m_padding)
                lineTo(leftCenter, bottom)
                lineTo(leftCenter, top)
                close()
            }
            c.drawPath(m_path, m_paint)

            m_paint.color = m_foregroundColor

            // The text starts one padding in from the outer edge, and its baseline sits 1.5
            // paddings above the box bottom.
            c.drawText(text, if (BaseUIUtil.isInRtl()) parent.width - textWidth - m_padding else m_padding, bottom - m_padding * 1.5f, m_paint)
        }
    }
    fun update(positionToShow: Int?, textToShow: String?) {
        m_positionToShow = positionToShow
        m_textToShow = textToShow
    }
}
