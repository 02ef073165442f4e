package atws.shared.selectcontract

import atws.shared.R
import atws.shared.i18n.L
import atws.shared.interfaces.SharedFactory

/**
 * Where the contract search goes with the contract picked (passed by name in the
 * "atws.selectcontract.redirect_target" extra): contract details by default, else the screen the
 * caller asked for, with the title the search screen shows for it.
 */
enum class RedirectTarget(private val m_titleResId: Int, private val m_extrasKeys: List<String>?) {
    DEFAULT(0, null),
    BOOK_TRADER(R.string.BOOK_TRADER, null),
    ORDER_EDIT(R.string.CREATE_ORDER, listOf("atws.act.contractdetails.orderSide", "atws.activity.orders.oca")),
    TAX_OPTIMIZER(R.string.TAX_OPTIMIZER, null),
    OPTION_EXERCISE(R.string.OPTION_EXERCISE, null),
    OPTION_EXPIRATION(R.string.OPTION_EXPIRATION, null);

    /** Title of the search screen for this target; null for DEFAULT. */
    fun title(): String? = if (m_titleResId != 0) L.getString(m_titleResId) else null

    /** The screen opened with the contract picked. */
    val redirectClass: Class<*>
        get() {
            val provider = SharedFactory.getClassProvider()
            return when (this) {
                DEFAULT -> provider.contractDetailsActivity
                BOOK_TRADER -> provider.bookTraderActivity
                ORDER_EDIT -> provider.orderEditActivity
                TAX_OPTIMIZER -> provider.taxOptimizerWebActivity
                OPTION_EXERCISE -> provider.optionExerciseListActivity
                OPTION_EXPIRATION -> provider.impactOptionExpirationActivity
            }
        }

    /** Extras copied from the search screen's intent to the target screen, when present. */
    fun intentExtrasKeys(): List<String>? = m_extrasKeys

    companion object {
        /** The target named by the argument; null for no or an unknown name. */
        @JvmStatic
        fun fromArgument(name: String?): RedirectTarget? =
            if (name == null) null else values().firstOrNull { it.name == name }

        @JvmStatic
        fun isNullOrDefault(target: RedirectTarget?): Boolean = target == null || target == DEFAULT

        /** True for the targets of the options screens. */
        @JvmStatic
        fun isOptions(target: RedirectTarget?): Boolean = target == OPTION_EXERCISE || target == OPTION_EXPIRATION
    }
}
