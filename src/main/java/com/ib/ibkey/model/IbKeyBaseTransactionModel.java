package com.ib.ibkey.model;

import AlvoVik.IBKey;
import AlvoVik.IPlatformAccessor;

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
}
