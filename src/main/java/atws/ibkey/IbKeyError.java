/*
 * Turns an IB Key module error code into the app's localized text, with a separate message for no
 * network, module unavailable and failed authentication.
 */
package atws.ibkey;

import AlvoVik.KeyCallbackError;

import atws.app.R;
import atws.shared.i18n.L;

import com.ib.ibkey.BaseIbKeyError;

/**
 * The app's IB Key error: the module's error code with the app's text for it.
 */
public class IbKeyError extends BaseIbKeyError {

    public IbKeyError(KeyCallbackError error) {
        super(error);
    }

    @Override
    public String getUiDescription() {
        KeyCallbackError error = getKeyCallbackError();
        if (error == KeyCallbackError.NO_NETWORK_CONNECTIVITY) {
            return L.getString(R.string.IBKEY_ERROR_NO_NETWORK);
        }
        if (error == KeyCallbackError.MODULE_NOT_AVAILABLE) {
            // The text is looked up through the white-label lookup with the ${keyApp} placeholder.
            return L.getWhiteLabeledString(R.string.IBKEY_NOT_AVAILABLE, "${keyApp}");
        }
        if (error == KeyCallbackError.AUTHENTICATION_FAILED) {
            return L.getString(R.string.IBKEY_ERROR_AUTHENTICATION);
        }
        // Any other code, including null, gets the generic unknown-error text.
        return L.getString(R.string.IBKEY_ERROR_UNKNOWN);
    }
}
