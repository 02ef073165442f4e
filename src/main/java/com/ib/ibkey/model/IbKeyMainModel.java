package com.ib.ibkey.model;

import atws.ibkey.model.TwsIbKeyMainModel;
import atws.ibkey.model.enableuser.sessionid.IbKeySIdEnableUserModel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Process-wide holder of the IB Key screen models, keyed by transaction id. Screens look their
 * model up by the id they saved, so the model (and the state it holds) survives re-creation of
 * the screen; a screen removes its model when its flow ends.
 */
public class IbKeyMainModel {
    private static IbKeyMainModel s_instance;

    private final Map<String, IbKeyBaseTransactionModel> m_models = new HashMap<>();

    public static synchronized IbKeyMainModel instance() {
        if (s_instance == null) {
            s_instance = new TwsIbKeyMainModel();
        }
        return s_instance;
    }

    /** The welcome screen model for the transaction id; created on first request. */
    public WelcomeModel getWelcomeModel(String transactionId) {
        return model(transactionId, WelcomeModel.class, id -> new WelcomeModel(this, id));
    }

    /**
     * The model kept under the transaction id when it is of the given class; otherwise a new one
     * from the factory replaces it.
     */
    public synchronized <T extends IbKeyBaseTransactionModel> T model(String transactionId, Class<T> cls, Function<String, T> factory) {
        IbKeyBaseTransactionModel model = m_models.get(transactionId);
        if (cls.isInstance(model)) {
            return cls.cast(model);
        }
        T created = factory.apply(transactionId);
        m_models.put(transactionId, created);
        return created;
    }

    /** Drops the model of a finished flow. */
    public synchronized void removeModel(String transactionId) {
        m_models.remove(transactionId);
    }

    /**
     * The model of enabling a user with a QR-code session id; created on first request.
     */
    public IbKeySIdEnableUserModel getSIdEnableUserModel(String transactionId) {
        return model(transactionId, IbKeySIdEnableUserModel.class, id -> new IbKeySIdEnableUserModel(this, id));
    }

    /** The model of a new password from a reset link; created on first request. */
    public IbKeyNewPasswordModel getNewPasswordModel(String transactionId) {
        return model(transactionId, IbKeyNewPasswordModel.class, id -> new IbKeyNewPasswordModel(this, id));
    }

    /** The model of registering a user with an activation code; created on first request. */
    public IbKeyEnableUserModel getEnableUserModel(String transactionId) {
        return model(transactionId, IbKeyEnableUserModel.class, this::createEnableUserModel);
    }

    /** A new enable-user model; the app's main model makes its own kind. */
    protected IbKeyEnableUserModel createEnableUserModel(String transactionId) {
        return new IbKeyEnableUserModel(this, transactionId);
    }
}
