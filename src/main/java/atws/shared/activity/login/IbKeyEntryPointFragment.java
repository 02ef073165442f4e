/*
 * Shows up to four IB Key views and forwards their clicks to one listener. setButtonFlags and
 * setBankingButton only store their values and call applyState, which changes nothing until
 * onCreateView has found the views. onDestroyView drops those views, so later calls again only
 * store their values until the next view is made.
 */
package atws.shared.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import atws.shared.R;

/**
 * IB Key buttons of the welcome screen: register (with a badge when a key can be recovered),
 * authenticate and banking. Which ones show is set with setButtonFlags; clicks go to the listener.
 * The state set before the view exists is applied when it is made.
 */
public class IbKeyEntryPointFragment extends Fragment {
    /** Button flags: register, authenticate, banking, recovery badge on register. */
    public static final int REGISTER = 1;
    public static final int AUTHENTICATE = 2;
    public static final int BANKING = 4;
    /**
     * Each flag is its own bit, so they combine with OR: REGISTER | BANKING = 5 shows the register
     * panel and the banking button and hides the rest.
     */
    public static final int RECOVERY_BADGE = 8;

    public interface OnIbKeyEntryPointFragmentListener {
        void onRegisterClicked();

        void onRegisterBadgeClicked();

        void onAuthenticateClicked();

        void onBankingClicked();
    }

    private OnIbKeyEntryPointFragmentListener m_listener;
    /**
     * Zero until set, so a view made before setButtonFlags hides every button.
     */
    private int m_buttonFlags;
    /**
     * Zero means not set; applyState then keeps the banking text and icon of the layout.
     */
    private int m_bankingTextId;
    private int m_bankingIconId;

    private View m_registerPanel;
    private View m_registerBadge;
    private Button m_authenticateButton;
    private Button m_bankingButton;

    public void setOnIbKeyEntryPointFragmentListener(OnIbKeyEntryPointFragmentListener listener) {
        m_listener = listener;
    }

    /** Sets which buttons show: a combination of REGISTER, AUTHENTICATE, BANKING and RECOVERY_BADGE. */
    public void setButtonFlags(int buttonFlags) {
        m_buttonFlags = buttonFlags;
        applyState();
    }

    /** Text and icon of the banking button. */
    public void setBankingButton(int textId, int iconId) {
        m_bankingTextId = textId;
        m_bankingIconId = iconId;
        applyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ibkey_entry_point_fragment, container, false);
        m_registerPanel = view.findViewById(R.id.ibKeyRegisterPanel);
        Button registerButton = view.findViewById(R.id.ibKeyRegisterButton);
        m_registerBadge = view.findViewById(R.id.ibKeyRegisterBadge);
        m_authenticateButton = view.findViewById(R.id.ibKeyAuthenticateButton);
        m_bankingButton = view.findViewById(R.id.ibKeyBankingButton);

        // Each handler reads the listener at click time, so a listener set or replaced after the
        // view exists is still used.
        registerButton.setOnClickListener(v -> {
            if (m_listener != null) {
                m_listener.onRegisterClicked();
            }
        });
        m_registerBadge.setOnClickListener(v -> {
            if (m_listener != null) {
                m_listener.onRegisterBadgeClicked();
            }
        });
        m_authenticateButton.setOnClickListener(v -> {
            if (m_listener != null) {
                m_listener.onAuthenticateClicked();
            }
        });
        m_bankingButton.setOnClickListener(v -> {
            if (m_listener != null) {
                m_listener.onBankingClicked();
            }
        });
        // Applies the flags and banking values stored before the view existed.
        applyState();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that applyState returns early while no view exists, instead of working on
        // views of a destroyed layout.
        m_registerPanel = null;
        m_registerBadge = null;
        m_authenticateButton = null;
        m_bankingButton = null;
    }

    private void applyState() {
        // The panel stands for all four view fields: onCreateView sets them together and
        // onDestroyView clears them together.
        if (m_registerPanel == null) {
            return;
        }
        m_registerPanel.setVisibility((m_buttonFlags & REGISTER) != 0 ? View.VISIBLE : View.GONE);
        m_registerBadge.setVisibility((m_buttonFlags & RECOVERY_BADGE) != 0 ? View.VISIBLE : View.GONE);
        m_authenticateButton.setVisibility((m_buttonFlags & AUTHENTICATE) != 0 ? View.VISIBLE : View.GONE);
        m_bankingButton.setVisibility((m_buttonFlags & BANKING) != 0 ? View.VISIBLE : View.GONE);
        // The icon goes on top, as the second argument, and is applied only together with a text
        // id; an icon id of zero removes the drawable.
        if (m_bankingTextId != 0) {
            m_bankingButton.setText(m_bankingTextId);
            m_bankingButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, m_bankingIconId, 0, 0);
        }
    }
}
