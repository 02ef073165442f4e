/*
 * Supplies one ContractDetailsFragment4 per contract in a list found through the intent counter.
 * There is a single page when paging is not allowed or no list exists. Each fragment's arguments
 * carry the counter, the chosen contract parcelable, its conidExch and position context, and its
 * carousel index.
 */
package atws.activity.contractdetails4

import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment

import atws.activity.contractdetails4.components.ContractDetails4PagerFullAdapter
import atws.shared.activity.selectcontract.ContractSelectedParcelable
import atws.shared.util.ContractDetailsUtils

import control.AllowedFeatures

class ContractDetails4PagerAdapter(m_activity: ContractDetailsActivity4, val m_extras: Bundle) :
    ContractDetails4PagerFullAdapter(m_activity) {

    /**
     * Looked up once per adapter, with Int.MIN_VALUE when the counter extra is missing. The result
     * may be null.
     */
    val m_contracts = ContractDetailsUtils.getContractsListForCDWithId(
        m_extras.getInt(
            "atws.intent.counter",
            Int.MIN_VALUE
        )
    )

    override fun getItemCount(): Int {
        // With paging off there is always exactly one page. With paging on and no list there is
        // also one page.
        return if (!AllowedFeatures.allowContractDetailsPaging()) 1
        else m_contracts?.size ?: 1
    }

    override fun createFragment(position: Int): Fragment {
        return ContractDetailsFragment4().apply {
            arguments = createFragmentArgs(position)
        }
    }

    /**
     * The counter is copied into every page's arguments, whether or not a starter contract is
     * found.
     */
    fun createFragmentArgs(position: Int) = Bundle().apply {
        putInt(
            "atws.intent.counter",
            m_extras.getInt("atws.intent.counter", Int.MAX_VALUE)
        )
    }.also { result ->
        val starter = if (m_contracts != null) {
            // With paging on, the page position indexes the list directly. With paging off, the
            // single page shows the entry that starterItem locates.
            m_contracts[if (AllowedFeatures.allowContractDetailsPaging()) position else starterItem()] as ContractSelectedParcelable
        } else {
            // Without a list, every page falls back to the contract passed in the extras.
            m_extras.getParcelable<ContractSelectedParcelable>("atws.contractdetails.data")
        }

        // If no starter exists, the bundle holds only the counter.
        starter?.let {
            result.apply {
                putParcelable("atws.contractdetails.data", starter)
                putString("atws.activity.conidExchange", starter.conidExch())
                putString("atws.activity.legs.position", starter.positionContext())
                putInt("atws.activity.contractdetails4.carousel_idx", position)
            }
        }
    }

    /**
     * Does a linear search for the first list entry whose conidExch equals the starting
     * contract's. For a list [A, B, C] where B matches, it returns 1. It returns 0 when there is
     * no starter extra, no list, or no match.
     */
    fun starterItem(): Int = m_extras.getParcelable<Parcelable?>("atws.contractdetails.data")?.let { starter ->
        val conidEx = (starter as ContractSelectedParcelable).conidExch()
        m_contracts?.let { contracts ->
            for (index in contracts.indices) {
                val contract = contracts[index] as ContractSelectedParcelable
                if (contract.conidExch() == conidEx) {
                    return index
                }
            }
        }
        0
    } ?: 0
}
