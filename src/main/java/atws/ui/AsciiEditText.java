/*
 * Each constructor calls init, which appends the ASCII filter after any filters the field already
 * has. The filter returns null when every character is allowed, which keeps the text unchanged.
 * Otherwise it returns a copy without the refused characters and reports only the first of them,
 * once per call.
 */
package atws.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;

/**
 * Edit field that takes printable ASCII only (e.g. contract symbols for the search). Other
 * characters typed or pasted are dropped, and the listener hears of the first one dropped.
 */
public class AsciiEditText extends AppCompatEditText {

    /** Told of a character the field refused. */
    public interface OnInvalidCharacterListener {
        void onInvalidCharacter(char c);
    }

    private OnInvalidCharacterListener m_invalidCharacterListener;

    public AsciiEditText(Context context) {
        super(context);
        init();
    }

    public AsciiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AsciiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setInvalidCharacterListener(OnInvalidCharacterListener listener) {
        m_invalidCharacterListener = listener;
    }

    private void init() {
        InputFilter[] filters = getFilters();
        // The copy keeps the filters already on the field, so the ASCII filter is added last and
        // runs after them.
        InputFilter[] withAscii = Arrays.copyOf(filters, filters.length + 1);
        withAscii[filters.length] = new AsciiFilter();
        setFilters(withAscii);
    }

    private static boolean isAllowed(char c) {
        // The range is space (0x20) through tilde (0x7E). Control characters such as newline
        // (0x0A) and DEL (0x7F) are refused.
        return c >= 0x20 && c < 0x7F;
    }

    private class AsciiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The builder stays null until the first refused character, so an input with only
            // allowed characters allocates nothing and the filter returns null.
            StringBuilder kept = null;
            Character refused = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isAllowed(c)) {
                    if (kept != null) {
                        kept.append(c);
                    }
                } else {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                    if (refused == null) {
                        refused = c;
                    }
                }
            }
            // The listener runs after the loop, once per filter call, even when several characters
            // were dropped.
            if (refused != null && m_invalidCharacterListener != null) {
                m_invalidCharacterListener.onInvalidCharacter(refused);
            }
            // null keeps the source as it is
            return kept;
        }
    }
}
