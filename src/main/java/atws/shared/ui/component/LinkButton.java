package atws.shared.ui.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import atws.shared.util.BaseUIUtil;

/**
 * Button that looks like a link: underlined text in the accent colour, clickable and focusable.
 */
public class LinkButton extends AppCompatTextView {

    public LinkButton(Context context) {
        this(context, null);
    }

    public LinkButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        setClickable(true);
        setFocusable(true);
        if (!isInEditMode()) {
            setTextColor(BaseUIUtil.getAccentTextColor(this));
        }
    }

    /** Shows the text without the underline (still in the link colour and clickable). */
    public void stripUnderLines() {
        setPaintFlags(getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }
}
