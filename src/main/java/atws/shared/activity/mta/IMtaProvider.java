/*
 * Gives MtaActLogic access to its host screen: views by id, the hosting Activity, the
 * subscription, and hooks for alert updates and adding contracts.
 */
package atws.shared.activity.mta;

import alerts.AlertInfo;

import android.app.Activity;
import android.view.View;

public interface IMtaProvider {
    IMtaSubscription subscription();
    View findViewById(int id);
    void updateFromAlertInfo(AlertInfo alertInfo);
    void addContract();
    void alertSubmited();
    Activity getActivity();
}
