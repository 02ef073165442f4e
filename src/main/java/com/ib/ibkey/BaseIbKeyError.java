package com.ib.ibkey;

import AlvoVik.KeyCallbackError;

/**
 * An error a key operation reported, as the IB Key screens show it: the module's error code and
 * the text for the user (the app supplies the text, see IKeyModuleFactory.createIbKeyError).
 */
public abstract class BaseIbKeyError {
    private final KeyCallbackError m_keyCallbackError;

    public BaseIbKeyError(KeyCallbackError keyCallbackError) {
        m_keyCallbackError = keyCallbackError;
    }

    public KeyCallbackError getKeyCallbackError() {
        return m_keyCallbackError;
    }

    /** Text telling the user what went wrong. */
    public abstract String getUiDescription();

    @Override
    public String toString() {
        return "IbKeyError[" + m_keyCallbackError + "]";
    }
}
