/*
 * Keeps the choice list and the current index; setData replaces both and rebinds every row. The
 * base binding only sets the selected state, and the texts and icon come from ViewHolder.bind.
 * Each ViewHolder inflates the shared row layout and reports taps through its adapter's
 * selectionListener.
 */
package atws.shared.activity.orders.oe2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import atws.shared.R
import atws.shared.i18n.L

/**
 * The choices of an OE2 editor sheet (order types, times in force), a row each with its icon,
 * title and description; the current choice is shown selected and a tapped row goes to the
 * selection listener.
 */
abstract class Oe2ControlSelectableAdapter<VH : Oe2ControlSelectableAdapter.ViewHolder> : RecyclerView.Adapter<VH>() {
    private var m_data: List<Oe2ControlSelectableItem> = emptyList()
    /**
     * -1 means no choice: no position equals it in onBindViewHolder, so no row shows as selected.
     */
    private var m_selected = -1
    var selectionListener: ((Int) -> Unit)? = null

    /**
     * notifyDataSetChanged rather than a narrower notify, because both the list and the selected
     * index may change in one call.
     */
    fun setData(data: List<Oe2ControlSelectableItem>, selected: Int) {
        m_data = data
        m_selected = selected
        notifyDataSetChanged()
    }

    fun getData(position: Int): Oe2ControlSelectableItem = m_data[position]

    override fun getItemCount(): Int = m_data.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.isSelected = position == m_selected
    }

    open class ViewHolder(parent: ViewGroup, adapter: Oe2ControlSelectableAdapter<*>) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.oe2_selectable_item, parent, false)) {
        @JvmField
        protected val m_title: TextView = itemView.findViewById(R.id.oe2_item_title)
        @JvmField
        protected val m_description: TextView = itemView.findViewById(R.id.oe2_item_description)
        private val m_icon: ImageView = itemView.findViewById(R.id.oe2_item_icon)

        init {
            // The position is read at tap time, because holders are reused for other rows. While
            // the row is being removed or rebound it is RecyclerView.NO_POSITION (-1), and the
            // listener receives that value.
            itemView.setOnClickListener { adapter.selectionListener?.invoke(bindingAdapterPosition) }
        }

        open fun bind(item: Oe2ControlSelectableItem) {
            m_title.text = item.title
            // A description resource of 0 means none. The text is cleared so a recycled row does
            // not keep the previous item's description.
            m_description.text = if (item.descriptionResource != 0) L.getString(item.descriptionResource) else ""
            m_icon.setImageResource(item.iconResource)
        }

        /**
         * Joins the texts already in the views, so it gives the current item only when called
         * after bind.
         */
        fun setContentDescription() {
            itemView.contentDescription = "${m_title.text} ${m_description.text}"
        }
    }
}
