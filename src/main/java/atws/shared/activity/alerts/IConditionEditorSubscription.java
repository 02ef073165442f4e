/*
 * State a condition editor keeps: contract id and exchange, contract details, a picked contract,
 * error display, and setters for contract and percent.
 */
package atws.shared.activity.alerts;

import atws.shared.activity.selectcontract.ContractSelectedParcelable;

public interface IConditionEditorSubscription {
    String conidExch();

    void showMessage( String errorMsg );

    void setConidExchIfNull( String conid, String exch, String contractName );

    String contractDetails();

    void selectedContract( ContractSelectedParcelable selected );

    void setPercentIfNull( int percent );
}
