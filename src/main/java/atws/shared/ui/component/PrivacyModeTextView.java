package atws.shared.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for sensitive values. While the hosting activity is in privacy mode the text is shown
 * according to the display mode (HIDE unless set otherwise); otherwise it is shown as is.
 * Subclasses that build their own text call getPrivacyModeFormattedText first and pass the result
 * on to super.setText, which then leaves it alone (it recognises the formatted text).
 */
public class PrivacyModeTextView extends AppCompatTextView {

    // No initializers: TextView's constructor already calls setText, and the values it stores
    // there must survive this class's field initialization.
    private PrivacyDisplayMode m_privacyDisplayMode;
    private CharSequence m_rawText;
    private CharSequence m_lastFormatted;
    private boolean m_lastPrivacyOn;

    public PrivacyModeTextView(Context context) {
        super(context);
    }

    public PrivacyModeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyModeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets how the value is shown in privacy mode and re-applies the current text.
     */
    public void initPrivacyDisplayMode(PrivacyDisplayMode mode) {
        m_privacyDisplayMode = mode;
        if (m_rawText != null) {
            setText(m_rawText);
        }
    }

    public PrivacyDisplayMode privacyDisplayMode() {
        return m_privacyDisplayMode != null ? m_privacyDisplayMode : PrivacyDisplayMode.HIDE;
    }

    /**
     * The text to display for the given value. Also remembers the value, so a later mode change
     * can show it again.
     */
    public CharSequence getPrivacyModeFormattedText(CharSequence text) {
        m_rawText = text;
        m_lastPrivacyOn = isPrivacyModeOn();
        m_lastFormatted = m_lastPrivacyOn ? privacyDisplayMode().format(text) : text;
        return m_lastFormatted;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text a subclass already passed through getPrivacyModeFormattedText (maybe with spans
        // added) is shown as it is; anything else is a new value and is formatted here.
        boolean preFormatted = text != null && m_lastFormatted != null && m_lastPrivacyOn == isPrivacyModeOn()
                && TextUtils.equals(text.toString(), m_lastFormatted.toString());
        super.setText(preFormatted ? text : getPrivacyModeFormattedText(text), type);
    }

    /**
     * The value last given, before privacy formatting.
     */
    public CharSequence rawText() {
        return m_rawText;
    }

    public boolean isPrivacyModeOn() {
        Activity activity = findActivity(getContext());
        return activity instanceof IPrivacyModeHolder && ((IPrivacyModeHolder) activity).privacyMode();
    }

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * An account id (letters followed by digits, e.g. U1234567) is masked so its tail stays
     * readable; any other account text (an alias) is hidden completely.
     */
    public static void adjustPrivacyModeForAccount(TextView textView, String account) {
        if (textView instanceof PrivacyModeTextView) {
            boolean accountId = account != null && account.matches("[A-Za-z]{0,4}\\d+\\w*");
            ((PrivacyModeTextView) textView).initPrivacyDisplayMode(accountId ? PrivacyDisplayMode.MASK : PrivacyDisplayMode.HIDE);
        }
    }
}
