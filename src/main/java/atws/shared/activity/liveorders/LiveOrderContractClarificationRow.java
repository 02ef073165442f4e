/*
 * Represents an auxiliary order-table row that carries no order record. It holds a contract
 * clarification type and the listener to call back, which a clarification column reads through the
 * row interface.
 */
package atws.shared.activity.liveorders;

import atws.shared.crypto.ContractClarificationUILogic;
import atws.shared.ui.table.ContractClarificationColumn;

public class LiveOrderContractClarificationRow extends LiveOrderRow implements ContractClarificationColumn.IContractClarificationRow {

    public final ContractClarificationUILogic.OnClarificationListener m_updateRowAction;
    public final String m_contractClarificationType;

    public LiveOrderContractClarificationRow(String contractClarificationType, ContractClarificationUILogic.OnClarificationListener updateRowAction) {
        // No order record and no parent. Record-based getters in LiveOrderRow therefore return
        // their null defaults.
        super(null, null);
        m_contractClarificationType = contractClarificationType;
        m_updateRowAction = updateRowAction;
    }

    @Override
    public boolean auxiliary() {
        return true;
    }

    @Override
    public String contractClarificationType() {
        return m_contractClarificationType;
    }

    @Override
    public ContractClarificationUILogic.OnClarificationListener listener() {
        return m_updateRowAction;
    }
}
