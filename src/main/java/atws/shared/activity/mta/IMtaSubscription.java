/*
 * Holds the alert being edited, the last known alert, section states and the contract selection
 * for the MTA screen. MtaActLogic compares lastInfo with getOrCreateSavedInfo before it calls
 * saveAlert.
 */
package atws.shared.activity.mta;

import alerts.AlertInfo;

import android.app.Dialog;

import atws.shared.activity.selectcontract.ContractSelectedParcelable;

/**
 * All interaction with subscription and experimental states.
 */
public interface IMtaSubscription {
    void selectedContract(ContractSelectedParcelable cp);
    void showFutRolDlg();
    Boolean getSectionState(int index);
    void setSectionState(int index, Boolean state);
    AlertInfo lastInfo();
    Dialog futureRolloverDialog();
    AlertInfo getOrCreateSavedInfo();
    void saveAlert(boolean allowToFinish, Runnable onDone);
}
