package atws.ibkey;

import atws.app.R;

import com.ib.ibkey.IValidationResult;

/**
 * The checks of the values typed on the IB Key screens. Callers compare with SUCCEED.
 */
public enum ValidationResult implements IValidationResult {
    SUCCEED(0),
    /** Nothing was typed. */
    EMPTY(R.string.IBKEY_VALIDATION_EMPTY),
    /** The PIN is shorter than allowed. */
    PIN_TOO_SHORT(R.string.IBKEY_VALIDATION_PIN_TOO_SHORT),
    /** The session id has characters a session id cannot have. */
    INVALID_SESSION_ID(R.string.IBKEY_VALIDATION_INVALID_SESSION_ID);

    private final int m_errorTextId;

    ValidationResult(int errorTextId) {
        m_errorTextId = errorTextId;
    }

    @Override
    public boolean isValid() {
        return this == SUCCEED;
    }

    @Override
    public int errorTextId() {
        return m_errorTextId;
    }
}
