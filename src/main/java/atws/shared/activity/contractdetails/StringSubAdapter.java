package atws.shared.activity.contractdetails;

import android.view.View;
import android.widget.TextView;

import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.component.PrivacyModeTextView;
import atws.shared.util.BaseUIUtil;

/**
 * One value row of a contract details panel: the row view (parent()) and its value text view,
 * shown in the row's privacy display mode (a PrivacyModeTextView formats it; the hidden value,
 * when given, stands for the value while privacy mode is on).
 */
public class StringSubAdapter {

    private final View m_parent;
    private final TextView m_textView;
    private final String m_hiddenValue;

    public StringSubAdapter(View parent, int valueResId, PrivacyDisplayMode privacyDisplayMode) {
        this(parent, valueResId, privacyDisplayMode, null);
    }

    public StringSubAdapter(View parent, int valueResId, PrivacyDisplayMode privacyDisplayMode, String hiddenValue) {
        m_parent = parent;
        m_textView = BaseUIUtil.findTextView(parent, valueResId);
        m_hiddenValue = hiddenValue;
        if (m_textView instanceof PrivacyModeTextView) {
            ((PrivacyModeTextView) m_textView).initPrivacyDisplayMode(privacyDisplayMode);
        }
    }

    public void setText(String text) {
        if (m_textView != null) {
            boolean hidden = m_hiddenValue != null && m_textView instanceof PrivacyModeTextView && ((PrivacyModeTextView) m_textView).isPrivacyModeOn();
            m_textView.setText(hidden ? m_hiddenValue : text);
        }
    }

    public void setColor(int color) {
        if (m_textView != null) {
            m_textView.setTextColor(color);
        }
    }

    public void setBackgroundColor(int color) {
        if (m_textView != null) {
            m_textView.setBackgroundColor(color);
        }
    }

    public View parent() {
        return m_parent;
    }

    public TextView textView() {
        return m_textView;
    }
}
