/*
 * Shows a two-step recovery form behind a single submit button. Whether the SMS code field is
 * visible decides which step a press belongs to. A press sends either the user name and password
 * or the code and PIN to the listener. The controller sets that listener in initFragment and calls
 * showFinishStep once the start succeeds.
 */
package atws.activity.ibkey.enableuser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import atws.activity.ibkey.IbKeyBaseFragment;
import atws.app.R;

/**
 * The recovery form: first the user's name and password, then (once the recovery started) the
 * code sent by SMS and the key's PIN. The listener gets the typed values.
 */
public class IbKeyRecoveryFragment extends IbKeyBaseFragment {

    public interface OnIbKeyRecoveryFragmentListener {
        void onStartClicked(String userName, String password);

        void onFinishClicked(String smsResponse, String pin);
    }

    /**
     * Null until the controller sets it; submit presses are ignored until then.
     */
    private OnIbKeyRecoveryFragmentListener m_listener;
    private EditText m_user;
    private EditText m_password;
    private EditText m_code;
    private EditText m_pin;

    public void setOnIbKeyRecoveryFragmentListener(OnIbKeyRecoveryFragmentListener listener) {
        m_listener = listener;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ibkey_recovery_fragment, container, false);
        m_user = view.findViewById(R.id.ibkey_recovery_user);
        m_password = view.findViewById(R.id.ibkey_recovery_password);
        m_code = view.findViewById(R.id.ibkey_recovery_code);
        m_pin = view.findViewById(R.id.ibkey_pin);
        view.findViewById(R.id.ibkey_recovery_submit).setOnClickListener(v -> {
            if (m_listener == null) {
                return;
            }
            // The code field's visibility is the only record of the current step; only
            // showFinishStep makes it visible.
            if (m_code.getVisibility() == View.VISIBLE) {
                // The code and the user name are trimmed, while the PIN and the password are sent
                // exactly as typed.
                m_listener.onFinishClicked(m_code.getText().toString().trim(), m_pin.getText().toString());
            } else {
                m_listener.onStartClicked(m_user.getText().toString().trim(), m_password.getText().toString());
            }
        });
        return view;
    }

    /** The recovery started: the form asks for the SMS code and the PIN. */
    public void showFinishStep() {
        // This uses the views found in onCreateViewGuarded, so it may only be called after the
        // view exists.
        m_user.setVisibility(View.GONE);
        m_password.setVisibility(View.GONE);
        m_code.setVisibility(View.VISIBLE);
        m_pin.setVisibility(View.VISIBLE);
    }

    @Override
    public String loggerName() {
        return "IbKeyRecoveryFragment";
    }
}
