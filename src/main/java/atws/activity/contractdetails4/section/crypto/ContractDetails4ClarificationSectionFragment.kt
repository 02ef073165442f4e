/*
 * Shows a contract clarification panel inside a contract-details section and keeps it in step with
 * market-data record updates. Creating the view builds a ContractClarificationUILogic around a
 * container in the inflated layout, and destroying the view cleans it up and drops it. Each record
 * update picks an origin from two things: whether the record has an open position, and where the
 * section sits. It then either requests a clarification for that origin or hides the panel.
 */
package atws.activity.contractdetails4.section.crypto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import atws.activity.contractdetails.ContractDetailsData
import atws.activity.contractdetails4.ContractDetails4BaseFragment
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic
import atws.activity.contractdetails4.section.ContractDetails4SectionSubscription
import atws.app.R
import atws.shared.activity.base.BaseSubscription
import atws.shared.crypto.ContractClarificationUILogic
import com.connection.util.BaseUtils
import control.MktDataChangesSet
import control.Record
import crypto.ContractClarificationOrigin
import portfolio.PositionUtils

class ContractDetails4ClarificationSectionFragment : ContractDetails4BaseFragment<ContractDetails4SectionSubscription>() {

    override fun loggerName(): String = "ContractDetails4ClarificationSectionFragment"

    override fun createSubscriptionImpl(key: BaseSubscription.SubscriptionKey,
                                        fragLogic: ContractDetails4SectionFragLogic,
                                        contractDetailsData: ContractDetailsData,
                                        vararg extraData: Any?): ContractDetails4SectionSubscription {

        return ContractDetails4SectionSubscription(key, fragLogic, contractDetailsData, fragLogic.getSectionDescriptor())
    }

    private var m_contractClarificationLogic: ContractClarificationUILogic? = null

    override fun onCreateViewGuarded(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.contract_details_4_clarification_section, container, false)
        // The UI logic exists only between view creation and view destruction. The safe calls
        // below therefore ignore record updates that arrive while there is no view.
        m_contractClarificationLogic = ContractClarificationUILogic(rootView, R.id.cd_contract_clarification_container)
        return rootView
    }

    override fun onDestroyViewGuarded() {
        // Cleanup runs before the reference is cleared, so no later update can reach UI bound to
        // the destroyed view.
        m_contractClarificationLogic?.cleanUp()
        m_contractClarificationLogic = null
        super.onDestroyViewGuarded()
    }

    override fun updateFromRecordUi(record: Record, fldsChanged: MktDataChangesSet?) {
        val clarificationType = record.contractClarificationType()
        val positionOpened = PositionUtils.positionNotZero(record.position())
        val clarificationOrigin = getContractClarificationOrigin(positionOpened, fragmentLogic().position())
        // A clarification is requested only when the record has a clarification type and an origin
        // was found. In every other case the panel is hidden, so a stale clarification never stays
        // on screen.
        if (BaseUtils.isNotNull(clarificationType) && clarificationOrigin != null) {
            m_contractClarificationLogic?.requestClarification(clarificationType!!, clarificationOrigin)
        } else {
            m_contractClarificationLogic?.hideAndCleanupUI()
        }
    }

    /**
     * Only two combinations give an origin. With no position, a MAIN section gives CONTRACT; with
     * an open position, a BOTTOM_SHEET section gives POSITION. For example, an open position shown
     * in the MAIN section gives null, as does a null section position, and the panel is then
     * hidden.
     */
    private fun getContractClarificationOrigin(positionOpened: Boolean, position: ContractDetails4SectionDescriptor.SectionPosition?): ContractClarificationOrigin? = if (!positionOpened && position == ContractDetails4SectionDescriptor.SectionPosition.MAIN) ContractClarificationOrigin.CONTRACT else if (positionOpened && position == ContractDetails4SectionDescriptor.SectionPosition.BOTTOM_SHEET) ContractClarificationOrigin.POSITION else null
}
