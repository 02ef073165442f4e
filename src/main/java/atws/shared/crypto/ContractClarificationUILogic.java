package atws.shared.crypto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;

import crypto.ContractClarificationManager;
import crypto.ContractClarificationOrigin;

import java.util.List;

/**
 * Shows a contract clarification (see ContractClarificationManager) in a container view: its text
 * and a close button. Closing it dismisses it for the place and tells the listener that the row
 * holding it can go.
 */
public class ContractClarificationUILogic {

    /** Told when the clarification's row changes. */
    public interface OnClarificationListener {
        /** @param remove true when the clarification is gone (its row may be removed); false when it changed (redraw it) */
        void onUpdate(boolean remove);
    }

    public final View m_container;
    public TextView m_text;
    public View m_close;
    public OnClarificationListener m_listener;
    public String m_type;
    public ContractClarificationOrigin m_origin;

    /**
     * @param root        the view holding the container
     * @param containerId the container's id; -1 for the default R.id.contract_clarification_container
     */
    public ContractClarificationUILogic(View root, int containerId) {
        View container = root != null ? root.findViewById(containerId != -1 ? containerId : R.id.contract_clarification_container) : null;
        m_container = container;
        if (container != null) {
            m_text = container.findViewById(R.id.contract_clarification_text);
            m_close = container.findViewById(R.id.contract_clarification_close);
            if (m_text == null && container instanceof ViewGroup) {
                // a bare container: the text and the close button are added to it
                ViewGroup group = (ViewGroup) container;
                m_text = new TextView(container.getContext());
                group.addView(m_text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (m_close == null) {
                    TextView close = new TextView(container.getContext());
                    close.setText(L.getString(R.string.CLOSE));
                    group.addView(close, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    m_close = close;
                }
                if (group instanceof LinearLayout) {
                    ((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
                }
            }
            if (m_close != null) {
                m_close.setOnClickListener(v -> onClose());
            }
            container.setVisibility(View.GONE);
        }
    }

    public void onClarificationListener(OnClarificationListener listener) {
        m_listener = listener;
    }

    /** Shows the clarification of the type when it may be shown there; hides the UI otherwise. */
    public void requestClarification(String type, ContractClarificationOrigin origin) {
        m_type = type;
        m_origin = origin;
        ContractClarificationManager manager = ContractClarificationManager.getInstance();
        if (!manager.canBeRequested(type, origin)) {
            hideUI();
            notifyListenerLater(true);
            return;
        }
        if (m_text != null) {
            m_text.setText(manager.clarificationText(type, origin));
        }
        if (m_container != null) {
            m_container.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the first of the types' clarifications that may be shown there. */
    public void requestClarifications(List<String> types, ContractClarificationOrigin origin) {
        ContractClarificationManager manager = ContractClarificationManager.getInstance();
        if (types != null) {
            for (String type : types) {
                if (manager.canBeRequested(type, origin)) {
                    requestClarification(type, origin);
                    return;
                }
            }
        }
        hideUI();
    }

    /** The user closed the clarification. */
    public void onClose() {
        if (m_type != null) {
            ContractClarificationManager.getInstance().dismiss(m_type, m_origin);
        }
        hideUI();
        OnClarificationListener listener = m_listener;
        if (listener != null) {
            listener.onUpdate(true);
        }
    }

    private void notifyListenerLater(boolean remove) {
        OnClarificationListener listener = m_listener;
        if (listener != null && m_container != null) {
            // not while the row is being bound
            m_container.post(() -> listener.onUpdate(remove));
        }
    }

    public void hideUI() {
        if (m_container != null) {
            m_container.setVisibility(View.GONE);
        }
    }

    /** Forgets the clarification shown and the listener. */
    public void cleanUp() {
        m_type = null;
        m_origin = null;
        m_listener = null;
    }

    public void hideAndCleanupUI() {
        hideUI();
        cleanUp();
    }
}
