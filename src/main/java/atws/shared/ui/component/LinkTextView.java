package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose links are clickable. The link callback stays in force for every text set later.
 */
public class LinkTextView extends AppCompatTextView {
    // No initializer: TextView's constructor calls setText before this class's fields are set.
    private LinkTextViewLogic m_logic;

    public LinkTextView(Context context) {
        super(context);
        logic().applyToTextView();
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logic().applyToTextView();
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logic().applyToTextView();
    }

    public final LinkTextViewLogic logic() {
        if (m_logic == null) {
            m_logic = new LinkTextViewLogic(this);
        }
        return m_logic;
    }

    public void linkClickCallback(Runnable callback, boolean replaceLink) {
        logic().linkClickCallback(callback, replaceLink);
    }

    public void closeWebViewAfterDownload(boolean close) {
        logic().closeWebViewAfterDownload(close);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(logic().processLinks(text), type);
    }
}
