package atws.shared.ui.component;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import atws.shared.util.BaseUIUtil;

/**
 * Privacy-aware text view that renders its text as styled text: a plain string carrying markup
 * (e.g. "&lt;b&gt;") is converted to spans. Text that already carries spans is shown as given.
 */
public class FormattedTextView extends PrivacyModeTextView {

    public FormattedTextView(Context context) {
        super(context);
    }

    public FormattedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormattedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && !(text instanceof Spanned) && text.toString().indexOf('<') >= 0) {
            text = BaseUIUtil.convertToStyledText(text.toString());
        }
        super.setText(text, type);
    }
}
