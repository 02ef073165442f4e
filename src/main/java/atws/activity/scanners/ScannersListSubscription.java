/*
 * Holds the scanners table model for the list page and forwards subscribe, unsubscribe and cleanup
 * to it. It also listens for cloud scanner results and keeps the hourglass and user-message state.
 * It registers itself with SubscriptionMgr when constructed and again on every subscribe. The
 * model can be null until model(...) is called, so every use of it is guarded. When cloud scanners
 * are allowed, subscribing requests them with this object as listener and unsubscribing removes
 * it; success and failure both refresh the list.
 */
package atws.activity.scanners;

import android.app.Activity;

import atws.activity.base.BaseActivity;
import atws.activity.base.IBaseFragment;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.activity.scanners.AScannersManager;
import atws.shared.activity.scanners.CloudScannersManager;
import atws.shared.activity.scanners.IScannersListSubscription;
import atws.shared.activity.scanners.ScannersListTableModel;
import atws.shared.app.AWorker;

import scanner.ICloudScannerListener;

import utils.S;

public class ScannersListSubscription extends StatefullSubscription implements IScannersListSubscription, ICloudScannerListener {

    /**
     * Null until model(...) is called, because the fragment constructs the subscription without
     * one.
     */
    public ScannersListTableModel m_model;

    public ScannersListSubscription(ScannersListTableModel model, BaseSubscription.SubscriptionKey key) {
        super(key);
        m_model = model;
        SubscriptionMgr.setSubscription(this);
    }

    @Override
    public void cleanup(Activity activity) {
        // Casts to BaseActivity so the overload below runs, which also unsubscribes the model's
        // data.
        cleanup((BaseActivity) activity);
    }

    @Override
    public void model(ScannersListTableModel model) {
        m_model = model;
        // The list is always refreshed, but data is subscribed only if the subscription is already
        // active. A model set before onSubscribe waits for that call to subscribe its data.
        m_model.logic().refreshScanners();
        if (subscribed()) {
            m_model.subscribeData();
        }
    }

    public UserMessageState m_userMessageState = new UserMessageState();
    public CloseActivityHourglass m_hourglassState = new CloseActivityHourglass();

    @Override
    public void scannersRequestFailed(String messageExtended) {
        S.err("Failed to receive scanners!" + messageExtended);
        // Logs the failure, then shows the same text with FINISH_ACTIVITY_TASK attached.
        m_userMessageState.showMessage(messageExtended, FINISH_ACTIVITY_TASK);
    }

    @Override
    public void showHourglass() {
        m_hourglassState.startAction();
    }

    @Override
    public void clearHourglassStateIfNeeded() {
        // Hiding is queued on AWorker rather than done inline; the task clears the hourglass state
        // and then notifies the UI.
        AWorker.instance().addTask(m_hideHourglassTask);
    }

    public final Runnable m_hideHourglassTask = new Runnable() {
        @Override
        public void run() {
            m_hourglassState.clearCurrentState();
            notifyUI();
        }
    };

    @Override
    public void preBind(IBaseFragment f) {
        ((ScannersListFragment) f).bindTable();
        if (m_model != null) { // model may not be created yet
            m_model.logic().refreshScanners();
        }
    }

    @Override
    public void postUnbind(IBaseFragment f) {
        ((ScannersListFragment) f).unbindTable();
    }

    @Override
    public void onSubscribe() {
        if (m_model != null) {
            m_model.subscribeData();
        }
        SubscriptionMgr.setSubscription(this);
        S.log("Scanners list subscribed", true);
        if (AScannersManager.allowCloudScanners()) {
            // Results come back through onReceivedCloudScanners or onCloudScannersFailure on this
            // object.
            CloudScannersManager.instance().getScannersFromCloud(this);
        }
    }

    @Override
    public void onUnsubscribe() {
        if (m_model != null) {
            m_model.unsubscribeData();
        }
        S.log("Scanners list unsubscribed", true);
        if (AScannersManager.allowCloudScanners()) {
            // Removing the listener stops cloud callbacks from reaching an unsubscribed list.
            CloudScannersManager.instance().removeListener(this);
        }
    }

    public void cleanup(BaseActivity scannersListActivity) {
        super.cleanup(scannersListActivity);
        if (m_model != null) {
            // The model's data is unsubscribed after the base cleanup, whether or not
            // onUnsubscribe already did so.
            m_model.unsubscribeData();
        }
    }

    @Override
    public void onReceivedCloudScanners() {
        if (m_model != null) {
            m_model.logic().refreshScanners();
        }
    }

    @Override
    public void onCloudScannersFailure() {
        S.err("Failed loading cloud scanners");
        // The list is still refreshed on failure, just as on success.
        if (m_model != null) {
            m_model.logic().refreshScanners();
        }
    }

    @Override
    public ScannersListTableModel model() {
        return m_model;
    }

}
