package atws.activity.ibkey.enableuser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import atws.activity.ibkey.IbKeyBaseFragment;
import atws.app.R;
import atws.shared.i18n.L;

import com.ib.ibkey.IValidationResult;

/**
 * Activation step of enabling an IB Key user: the activation code (session id, typed or read from
 * the QR code) when it is not known yet, the PIN (and its confirmation for the first user), and the
 * activate button. The listener gets the typed values; it reports back which ones are not valid.
 */
public class IbKeyEnableUserActivationFragment extends IbKeyBaseFragment {
    private static final String TITLE = "atws.activity.ibkey.enableuser.activation.title";
    private static final String MODE = "atws.activity.ibkey.enableuser.activation.mode";
    private static final String CONFIRM_PIN = "atws.activity.ibkey.enableuser.activation.confirmPin";
    private static final String BUTTON = "atws.activity.ibkey.enableuser.activation.button";
    private static final String GUIDELINES = "atws.activity.ibkey.enableuser.activation.guidelines";
    private static final String DESCRIPTION = "atws.activity.ibkey.enableuser.activation.description";

    /** Which activation code the screen asks for. */
    public enum ActivationMode {
        /** None: the code is known already. */
        NONE,
        /** The session id (typed, or read from the QR code). */
        SESSION_ID
    }

    public interface OnIbKeyEnableUserActivationFragmentListener {
        void onActivateClicked(String activationCode, String pin);

        void onCodeReadClicked();
    }

    private OnIbKeyEnableUserActivationFragmentListener m_listener;
    private EditText m_code;
    private EditText m_pin;
    private EditText m_pinConfirm;
    private TextView m_codeError;
    private TextView m_pinError;

    /**
     * @param titleId        title text, 0 for none.
     * @param confirmPin     the PIN is typed twice (a new key's PIN).
     * @param buttonTextId   text of the activate button.
     * @param guidelinesId   PIN guidelines text, 0 for none.
     * @param descriptionId  description text, 0 for none.
     */
    public static Bundle createBundle(int titleId, ActivationMode mode, boolean confirmPin, int buttonTextId, int guidelinesId, int descriptionId) {
        Bundle bundle = new Bundle();
        bundle.putInt(TITLE, titleId);
        bundle.putString(MODE, mode.name());
        bundle.putBoolean(CONFIRM_PIN, confirmPin);
        bundle.putInt(BUTTON, buttonTextId);
        bundle.putInt(GUIDELINES, guidelinesId);
        bundle.putInt(DESCRIPTION, descriptionId);
        return bundle;
    }

    public void setOnIbKeyEnableUserActivationFragmentListener(OnIbKeyEnableUserActivationFragmentListener listener) {
        m_listener = listener;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View view = inflater.inflate(R.layout.ibkey_enable_user_activation_fragment, container, false);
        setText(view.findViewById(R.id.ibkey_activation_title), args.getInt(TITLE));
        setText(view.findViewById(R.id.ibkey_activation_description), args.getInt(DESCRIPTION));
        setText(view.findViewById(R.id.ibkey_pin_guidelines), args.getInt(GUIDELINES));

        boolean askCode = ActivationMode.valueOf(args.getString(MODE, ActivationMode.NONE.name())) == ActivationMode.SESSION_ID;
        m_code = view.findViewById(R.id.ibkey_activation_code);
        m_codeError = view.findViewById(R.id.ibkey_activation_code_error);
        View readCode = view.findViewById(R.id.ibkey_read_code);
        m_code.setVisibility(askCode ? View.VISIBLE : View.GONE);
        readCode.setVisibility(askCode ? View.VISIBLE : View.GONE);
        readCode.setOnClickListener(v -> {
            if (m_listener != null) {
                m_listener.onCodeReadClicked();
            }
        });

        m_pin = view.findViewById(R.id.ibkey_pin);
        m_pinConfirm = view.findViewById(R.id.ibkey_pin_confirm);
        m_pinError = view.findViewById(R.id.ibkey_pin_error);
        m_pinConfirm.setVisibility(args.getBoolean(CONFIRM_PIN) ? View.VISIBLE : View.GONE);

        Button activate = view.findViewById(R.id.ibkey_activate);
        int buttonText = args.getInt(BUTTON);
        if (buttonText != 0) {
            activate.setText(L.getString(buttonText));
        }
        activate.setOnClickListener(v -> onActivate());
        return view;
    }

    private static void setText(TextView view, int textId) {
        view.setVisibility(textId != 0 ? View.VISIBLE : View.GONE);
        if (textId != 0) {
            view.setText(L.getWhiteLabeledString(textId, "${keyApp}"));
        }
    }

    private void onActivate() {
        String pin = m_pin.getText().toString();
        if (m_pinConfirm.getVisibility() == View.VISIBLE && !pin.equals(m_pinConfirm.getText().toString())) {
            m_pinError.setText(L.getString(R.string.IBKEY_PIN_MISMATCH));
            m_pinError.setVisibility(View.VISIBLE);
            return;
        }
        if (m_listener != null) {
            m_listener.onActivateClicked(m_code.getText().toString().trim(), pin);
        }
    }

    /** Fills the activation code field (e.g. with the code read from the QR code). */
    public void setActivationCode(String code) {
        if (m_code != null) {
            m_code.setText(code);
        }
    }

    public void setActivationCodeValidity(IValidationResult result) {
        showValidity(m_codeError, result);
    }

    public void setPinValidity(IValidationResult result) {
        showValidity(m_pinError, result);
    }

    private static void showValidity(TextView errorView, IValidationResult result) {
        if (errorView == null) {
            return;
        }
        boolean valid = result == null || result.isValid();
        errorView.setVisibility(valid ? View.GONE : View.VISIBLE);
        if (!valid) {
            errorView.setText(L.getString(result.errorTextId()));
        }
    }

    @Override
    public String loggerName() {
        return "IbKeyEnableUserActivationFragment";
    }
}
