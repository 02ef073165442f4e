/*
 * Hosts the trading assistant in a BaseFragment. The subscription is made in onCreateGuarded and
 * the MtaActLogic in onViewCreatedGuarded. The lifecycle, dialog and result calls, and all
 * IMtaProvider calls but subscription, are passed on to that logic. navigateAway stores the action
 * to run and hands the logic a back press. The logic's processingDoneCanClose callback then takes,
 * clears and runs that stored action.
 */
package atws.activity.mta;

import alerts.AlertInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.mta.IMtaProvider;
import atws.shared.activity.mta.IMtaSubscription;
import atws.shared.activity.mta.MtaActLogic;

/**
 * The trading assistant screen: the sections of the assistant's alert (see MtaAdapter). Leaving it
 * (navigateAway) first saves the alert when the user changed it; the navigation runs once saved.
 */
public class MtaFragment extends BaseFragment<MtaSubscription> implements IMtaProvider {

    private MtaActLogic m_logic;
    /**
     * Action waiting for the logic to report that the screen can close; null when no navigation is
     * pending.
     */
    private Runnable m_pendingNavigation;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        getOrCreateSubscription();
    }

    @Override
    public MtaSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        return new MtaSubscription(key);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mta_fragment, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        m_logic = new MtaActLogic(this, getSubscription()) {
            @Override
            public void processingDoneCanClose() {
                // The field is cleared before the action runs, so a repeated
                // processingDoneCanClose does nothing. An action that calls navigateAway again can
                // store a new one without it being wiped.
                Runnable navigation = m_pendingNavigation;
                m_pendingNavigation = null;
                if (navigation != null) {
                    navigation.run();
                }
            }
        };
    }

    @Override
    public void onResumeGuarded() {
        // m_logic is set only in onViewCreatedGuarded, so this and the other forwarding methods
        // rely on the view having been created first.
        m_logic.onResumeGuarded();
    }

    @Override
    public void onPauseGuarded() {
        m_logic.onPause();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        m_logic.onSaveInstanceStateGuarded(outState);
    }

    @Override
    public void onDestroyGuarded() {
        // A fragment destroyed before its view was made has no logic to clean up, but it still
        // runs the base class's destroy step.
        if (m_logic != null) {
            m_logic.onDestroyGuarded();
        }
        super.onDestroyGuarded();
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        m_logic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        return m_logic.onCreateDialog(id, activity);
    }

    /**
     * Leaves the screen by running r: at once when nothing changed, after the save otherwise (a
     * failed save or a missing e-mail keeps the user here and r does not run).
     */
    public void navigateAway(Runnable r) {
        // The action is stored before the back press is passed on, so it is already in place if
        // the logic reports it can close during that call. A later navigateAway replaces an action
        // not yet run.
        m_pendingNavigation = r;
        m_logic.onBackPressed(true, null);
    }

    // ---- IMtaProvider ----

    @Override
    public IMtaSubscription subscription() {
        return getSubscription();
    }

    @Override
    public void updateFromAlertInfo(AlertInfo alertInfo) {
        m_logic.updateFromAlertInfo(alertInfo);
    }

    @Override
    public void addContract() {
        m_logic.addContract();
    }

    @Override
    public void alertSubmited() {
        m_logic.alertSubmited();
    }

    @Override
    public String loggerName() {
        return "MtaFragment";
    }
}
