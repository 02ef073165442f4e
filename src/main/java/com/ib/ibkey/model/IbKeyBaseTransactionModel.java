package com.ib.ibkey.model;

import AlvoVik.BasicCallback;
import AlvoVik.IBKey;
import AlvoVik.IPlatformAccessor;
import AlvoVik.KeyCallbackError;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.ibkey.ValidationResult;
import atws.shared.interfaces.SharedFactory;

import com.connection.util.ILog;
import com.ib.factory.IKeyModuleFactory;
import com.ib.ibkey.BaseIbKeyError;
import com.ib.ibkey.IValidationResult;
import com.ib.ibkey.IbKeyReportingBroadcastReceiver;
import com.ib.utils.NamedRunnable;

import java.util.HashSet;
import java.util.Set;

import utils.NamedLogger;
import utils.S;

/**
 * Base of the IB Key screen models. A model belongs to one screen flow (a "transaction"), is kept by
 * the {@link IbKeyMainModel} under the flow's transaction id and so outlives re-creation of the
 * screen that shows it.
 */
public abstract class IbKeyBaseTransactionModel {
    private static final Set<String> s_types = new HashSet<>();

    public final NamedLogger LOG = new NamedLogger(getClass().getSimpleName() + ": ");
    private final IbKeyMainModel m_parent;
    private final String m_transactionId;

    /**
     * Registers a transaction type (the prefix of the transaction ids of one kind of flow) and
     * returns it. Each type is meant to be registered once.
     */
    public static String registerType(String type) {
        synchronized (s_types) {
            if (!s_types.add(type)) {
                S.warning("IbKeyBaseTransactionModel: transaction type registered twice: " + type);
            }
        }
        return type;
    }

    /** True when the app's extended logging is on: the IB Key code then logs its details. */
    public static boolean moreLogs() {
        return S.extLogEnabled();
    }

    /** A key module instance working through the given platform accessor. */
    public static IBKey createIBKeyInstance(IPlatformAccessor platformAccessor) {
        return new IBKey(platformAccessor);
    }

    /** A key module instance working through the module factory's platform accessor. */
    public static IBKey createIBKeyInstance() {
        IKeyModuleFactory factory = moduleFactory();
        return createIBKeyInstance(factory != null ? factory.createPlatformAccessor() : null);
    }

    public IbKeyBaseTransactionModel(IbKeyMainModel parent, String transactionId) {
        m_parent = parent;
        m_transactionId = transactionId;
    }

    public String transactionId() {
        return m_transactionId;
    }

    /** Main model holding this model. */
    public IbKeyMainModel parent() {
        return m_parent;
    }

    /** Short name of the model kind, used in log lines. */
    public String logPrefix() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return logPrefix() + "[" + m_transactionId + "]";
    }
    // --- key actions -------------------------------------------------------------------------

    private static final int MIN_PIN_LENGTH = 4;

    private IBKey m_ibKey;
    private BaseIbKeyAction2 m_runningAction;
    private final Validator m_validator = new Validator();

    /**
     * What the app provides to the key code: the app's factory (the installed shared factory is
     * also the key module factory); null before the app installed it.
     */
    public static IKeyModuleFactory moduleFactory() {
        Object factory = SharedFactory.s_factoryImpl;
        return factory instanceof IKeyModuleFactory ? (IKeyModuleFactory) factory : null;
    }

    /** Makes the model ready for its actions: the key module instance is created when missing. */
    public void start() {
        ibKey();
    }

    /** The key module instance the actions of this model work with. */
    public synchronized IBKey ibKey() {
        if (m_ibKey == null) {
            m_ibKey = createIBKeyInstance();
        }
        return m_ibKey;
    }

    /** True while no key is activated on this device, so an activation is for the first user. */
    public boolean firstUser() {
        IKeyModuleFactory factory = moduleFactory();
        return !IBKey.isAppActivatedLite(moreLogs(), factory != null ? factory.createPlatformAccessor() : null);
    }

    public Validator validator() {
        return m_validator;
    }

    /**
     * Runs the action on its own thread; false (and nothing runs) while another action of this
     * model is still running.
     */
    public synchronized boolean startAction(BaseIbKeyAction2 action) {
        if (m_runningAction != null) {
            LOG.log("startAction(" + action.name() + ") refused: " + m_runningAction.name() + " is running");
            return false;
        }
        m_runningAction = action;
        new Thread(action, action.name()).start();
        return true;
    }

    private synchronized void actionFinished(BaseIbKeyAction2 action) {
        if (m_runningAction == action) {
            m_runningAction = null;
        }
    }

    /**
     * Reports the key state of this device to the server at once (after it changed, e.g. a user
     * was added); on success the in-app reporting broadcast tells the screens that what the key
     * may do may have changed.
     */
    public void reportToServerImmediately(String pin, ILog log) {
        ibKey().reportToServer(moreLogs(), pin, new BasicCallback() {
            @Override
            public void success() {
                log.log("reportToServerImmediately: reported", true);
                LocalBroadcastManager.getInstance(SharedFactory.getTwsApp().instance())
                        .sendBroadcast(new Intent(IbKeyReportingBroadcastReceiver.ACTION_REPORTING));
            }

            @Override
            public void fail(KeyCallbackError error) {
                log.err("reportToServerImmediately failed: " + error);
            }
        });
    }

    /**
     * Result of a key action: success, or the error the key module reported.
     */
    public static class ActionResult {
        private final BaseIbKeyError m_error;

        public ActionResult() {
            m_error = null;
        }

        public ActionResult(KeyCallbackError error) {
            IKeyModuleFactory factory = moduleFactory();
            m_error = factory != null ? factory.createIbKeyError(error) : new BaseIbKeyError(error) {
                @Override
                public String getUiDescription() {
                    return String.valueOf(error);
                }
            };
        }

        public boolean isError() {
            return m_error != null;
        }

        public BaseIbKeyError error() {
            return m_error;
        }
    }

    /**
     * One key operation of a model, run off the UI thread by startAction. When the operation is
     * done it calls notifyListener: the model accepts new actions again and notifyTask() runs on
     * the UI thread to hand the result to the screen.
     */
    public abstract static class BaseIbKeyAction2 implements Runnable {
        private final String m_name;
        private final IBKey m_ibKey;
        private final IbKeyBaseTransactionModel m_model;

        public BaseIbKeyAction2(String name, IBKey ibKey, IbKeyBaseTransactionModel model) {
            m_name = name;
            m_ibKey = ibKey;
            m_model = model;
        }

        public String name() {
            return m_name;
        }

        /** Runs the key operation; its callbacks end with notifyListener(). */
        public abstract void run(IBKey ibKey);

        /** Task that hands the action's result to the model's listener (run on the UI thread). */
        public abstract NamedRunnable notifyTask();

        @Override
        public final void run() {
            try {
                run(m_ibKey);
            } catch (RuntimeException e) {
                m_model.LOG.err(m_name + " failed: " + e, e);
                m_model.actionFinished(this);
            }
        }

        public void notifyListener() {
            m_model.actionFinished(this);
            new Handler(Looper.getMainLooper()).post(notifyTask());
        }
    }

    /**
     * Checks of the values the user types on the key screens.
     */
    public static class Validator {

        /** A PIN has at least MIN_PIN_LENGTH characters. */
        public IValidationResult validatePIN(String pin) {
            if (pin == null || pin.isEmpty()) {
                return ValidationResult.EMPTY;
            }
            return pin.length() < MIN_PIN_LENGTH ? ValidationResult.PIN_TOO_SHORT : ValidationResult.SUCCEED;
        }

        /** A session id (from the QR code or typed) is made of letters, digits and dashes. */
        public IValidationResult validateSessionId(String sessionId) {
            if (sessionId == null || sessionId.trim().isEmpty()) {
                return ValidationResult.EMPTY;
            }
            return sessionId.trim().matches("[A-Za-z0-9-]+") ? ValidationResult.SUCCEED : ValidationResult.INVALID_SESSION_ID;
        }
    }
}
