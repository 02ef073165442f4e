package com.ib.ibkey.model;

import AlvoVik.BasicBinaryCallback;
import AlvoVik.IBKey;
import AlvoVik.KeyCallbackError;

import com.ib.utils.NamedRunnable;

/**
 * The model of recovering an IB Key onto this device: the user's name and password start the
 * recovery, the code the user then gets by SMS and the key's PIN finish it, and the key state is
 * reported to the server. The app hooks its own success handling in through
 * createFinishRecoveryAction. A result that arrives while no callback is set is kept for the next.
 */
public abstract class IbKeyRecoveryModel extends IbKeyBaseTransactionModel {

    private ActionResult m_startResult;
    private ActionResult m_finishResult;
    private IbKeyRecoveryModelCallback m_callback;

    public IbKeyRecoveryModel(IbKeyMainModel parent, String transactionId) {
        super(parent, transactionId);
    }

    /** The screen listening to the recovery's results; pending results are handed to it at once. */
    public void setRecoveryCallback(IbKeyRecoveryModelCallback callback) {
        m_callback = callback;
        notifyRecoveryCallback();
    }

    /** Starts the recovery with the user's name and password; false while another action runs. */
    public boolean startRecovery(String userName, String password) {
        start();
        return startAction(new StartRecoveryAction(ibKey(), userName, password));
    }

    /** Finishes the started recovery with the SMS code and the PIN; false while another action runs. */
    public boolean finishRecovery(String smsResponse, String pin) {
        return startAction(createFinishRecoveryAction(ibKey(), smsResponse, pin));
    }

    /** The action that finishes the recovery; the app's model returns one with its success hook. */
    public abstract FinishRecoveryAction createFinishRecoveryAction(IBKey ibKey, String smsResponse, String pin);

    private void notifyRecoveryCallback() {
        if (m_callback != null && m_startResult != null) {
            ActionResult result = m_startResult;
            m_startResult = null;
            m_callback.onRecoveryStarted(result);
        }
        if (m_callback != null && m_finishResult != null) {
            ActionResult result = m_finishResult;
            m_finishResult = null;
            m_callback.onRecoveryFinished(result);
        }
    }

    public interface IbKeyRecoveryModelCallback {
        void onRecoveryStarted(ActionResult result);

        void onRecoveryFinished(ActionResult result);
    }

    protected abstract class RecoveryAction extends BaseIbKeyAction2 {
        RecoveryAction(String name, IBKey ibKey) {
            super(name, ibKey, IbKeyRecoveryModel.this);
        }

        @Override
        public NamedRunnable notifyTask() {
            return new NamedRunnable(name() + " notify") {
                @Override
                public void run() {
                    notifyRecoveryCallback();
                }
            };
        }
    }

    /** Starts the recovery: the key server sends the user a code by SMS. */
    public class StartRecoveryAction extends RecoveryAction {
        private final String m_userName;
        private final String m_password;

        public StartRecoveryAction(IBKey ibKey, String userName, String password) {
            super("recovery.StartRecoveryAction " + transactionId(), ibKey);
            m_userName = userName;
            m_password = password;
        }

        @Override
        public void run(IBKey ibKey) {
            ibKey.startRecovery(moreLogs(), m_userName, m_password, new BasicBinaryCallback() {
                @Override
                public void success(boolean result) {
                    m_startResult = new ActionResult();
                    notifyListener();
                }

                @Override
                public void fail(KeyCallbackError error) {
                    m_startResult = new ActionResult(error);
                    notifyListener();
                }
            });
        }
    }

    /**
     * Finishes the recovery with the SMS code and the PIN, then reports to the server with the
     * PIN; onSuccess runs after a finished recovery.
     */
    public class FinishRecoveryAction extends RecoveryAction {
        private final String m_smsResponse;
        private final String m_pin;

        public FinishRecoveryAction(IBKey ibKey, String smsResponse, String pin) {
            super("recovery.FinishRecoveryAction " + transactionId(), ibKey);
            m_smsResponse = smsResponse;
            m_pin = pin;
        }

        /** Hook run after a finished recovery (worker thread). */
        public void onSuccess() {
        }

        @Override
        public void run(IBKey ibKey) {
            ibKey.finishRecovery(moreLogs(), m_smsResponse, m_pin, new BasicBinaryCallback() {
                @Override
                public void success(boolean result) {
                    LOG.log("recovery.FinishRecoveryAction is finished with success", true);
                    m_finishResult = new ActionResult();
                    notifyListener();
                    onSuccess();
                    reportToServerImmediately(m_pin, LOG);
                }

                @Override
                public void fail(KeyCallbackError error) {
                    LOG.log("recovery.FinishRecoveryAction is finished with failure", true);
                    m_finishResult = new ActionResult(error);
                    notifyListener();
                }
            });
        }
    }
}
