package atws.activity.navmenu

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import atws.activity.ibkey.debitcard.BitmapFragment
import atws.app.R
import atws.impact.navigation.ImpactNavigationAccountSummaryItem
import atws.impact.navigation.NavMenuCarbonOffsetsItem
import atws.shared.i18n.L
import control.Control

/**
 * The navigation drawer's list: a row per menu item (caption and icon; a tap closes the drawer and
 * runs the item), and the Impact account summary with its deposit and withdraw buttons.
 */
open class NavMenuItemsAdapter(
    @JvmField val m_activity: AppCompatActivity,
    @JvmField val m_navDrawer: NavigationDrawer
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val m_items = ArrayList<NavMenuItem>()

    fun items(): List<NavMenuItem> = m_items

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<NavMenuItem>) {
        m_items.clear()
        m_items.addAll(items)
        notifyDataSetChanged()
    }

    /** Index of the shown item; -1 when it is not in the list. */
    fun getPosition(item: NavMenuItem) = m_items.indexOf(item)

    /** A new fragment for showing a debit card's picture. */
    fun crateBitmapFragment() = BitmapFragment()

    override fun getItemCount() = m_items.size

    override fun getItemViewType(position: Int) = m_items[position].type.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == NavMenuItem.Type.IMPACT_ACCOUNT_SUMMARY.value) {
            BaseImpactAccountSummaryViewHolder(inflater.inflate(R.layout.nav_menu_impact_account_summary, parent, false))
        } else {
            ItemViewHolder(inflater.inflate(R.layout.nav_menu_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = m_items[position]
        if (holder is BaseImpactAccountSummaryViewHolder) {
            holder.bind(item as ImpactNavigationAccountSummaryItem)
        } else {
            (holder as ItemViewHolder).bind(item)
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val m_caption: TextView = itemView.findViewById(R.id.nav_menu_item_caption)

        fun bind(item: NavMenuItem) {
            // the Impact drawer's logout row has no data of its own: it acts as the menu's Logout
            val data = NavigationDrawer.dataHolder(item) ?: if (item.type == NavMenuItem.Type.LOG_OUT)
                MenuItemsProvider.extraItem(L.getString(R.string.LOGOUT), R.drawable.ic_nav_logout, "LOGOUT") else null
            m_caption.text = when (item) {
                is NavMenuDebitCardItem -> item.caption()
                is BaseNavMenuTwoFactorItem -> item.menuItemTwoFactorHolder.caption()
                is NavMenuCarbonOffsetsItem -> if (item.noActivity()) data?.caption()
                    else L.getString(R.string.CARBON_OFFSETS_TONS, data?.caption(), item.activitySummary?.amountTons)
                else -> data?.caption() ?: ""
            }
            m_caption.setCompoundDrawablesRelativeWithIntrinsicBounds(data?.iconResId() ?: 0, 0, 0, 0)
            itemView.setOnClickListener(when {
                item is BaseNavMenuTwoFactorItem -> View.OnClickListener { item.openContent() }
                data != null -> View.OnClickListener {
                    m_navDrawer.closeDrawer()
                    m_navDrawer.onItemClick(data)
                }
                else -> null
            })
        }
    }

    /**
     * The Impact account summary: net liquidation, and the deposit and withdraw buttons, which
     * BaseImpactUserSelector sets up by the kind of user.
     */
    open inner class BaseImpactAccountSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val m_netLiquidation: TextView = itemView.findViewById(R.id.net_liquidation)
        @JvmField val m_depositButton: View = itemView.findViewById(R.id.deposit_button)
        @JvmField val m_withdrawButton: View = itemView.findViewById(R.id.withdraw_button)
        private var m_item: ImpactNavigationAccountSummaryItem? = null

        /** Deposits need an account to go to. */
        open fun depositButtonVisibility() = Control.instance().account() != null

        /** Withdrawals need an account with cash on it. */
        open fun withdrawButtonVisibility() = Control.instance().account() != null && (m_item?.cashValue ?: 0.0) > 0

        fun bind(item: ImpactNavigationAccountSummaryItem) {
            m_item = item
            m_netLiquidation.text = item.netLiquidationText ?: ""
            BaseImpactUserSelector(this, this@NavMenuItemsAdapter, m_activity.supportFragmentManager).select()
        }
    }
}
