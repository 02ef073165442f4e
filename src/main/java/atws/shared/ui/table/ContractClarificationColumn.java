/*
 * Shows a contract clarification inside a table row. Each cell owns one
 * ContractClarificationUILogic built over its view. On each update a clarification row hands its
 * listener and clarification type to that logic, and the request is made with the POSITION origin.
 * Any other row makes the logic hide and clean up its UI.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.crypto.ContractClarificationUILogic;

import crypto.ContractClarificationOrigin;

/** Column of a list's contract clarification row: the clarification of the row's type. */
public class ContractClarificationColumn extends Column {

    /** A row showing a contract clarification. */
    public interface IContractClarificationRow {
        String contractClarificationType();

        /** Told when the clarification is closed; may be null. */
        ContractClarificationUILogic.OnClarificationListener listener();
    }

    public ContractClarificationColumn() {
    }

    @Override
    public ViewHolder createViewHolder(View parentView) {
        return new ContractClarificationViewHolder(parentView);
    }

    public static class ContractClarificationViewHolder extends ViewHolder {
        public final ContractClarificationUILogic m_logic;

        public ContractClarificationViewHolder(View parentView) {
            super(parentView);
            // Created once per holder and reused for every row the holder is bound to, so update
            // must set the listener again each time.
            m_logic = new ContractClarificationUILogic(parentView, -1);
        }

        @Override
        public void update(BaseTableRow row) {
            if (row instanceof IContractClarificationRow) {
                IContractClarificationRow clarificationRow = (IContractClarificationRow) row;
                // Set on every update, because a recycled holder still has the listener of the row
                // it showed before; a null listener is passed on unchanged.
                m_logic.onClarificationListener(clarificationRow.listener());
                m_logic.requestClarification(clarificationRow.contractClarificationType(), ContractClarificationOrigin.POSITION);
            } else {
                // A holder rebound to a different kind of row must not keep showing the previous
                // row's clarification.
                m_logic.hideAndCleanupUI();
            }
        }
    }
}
