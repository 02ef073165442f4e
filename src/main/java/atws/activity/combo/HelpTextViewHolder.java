/*
 * Switches a help text view between two messages depending on how many legs are selected. The
 * plain first message shows while the count is zero or less, and the styled second message shows
 * once it is positive. Taps on a link inside the text call the click listener given to the
 * constructor, with the text view as the clicked view.
 */
package atws.activity.combo;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.component.LinkTextView;
import atws.shared.util.BaseUIUtil;

public class HelpTextViewHolder {

    public final CharSequence m_helpText1;
    public final CharSequence m_helpText2;
    public final LinkTextView m_helpTextView;
    /**
     * Records which message is showing, so onSelectedLegsChanged calls setText only when the state
     * flips; going from 2 to 3 legs, for example, leaves the text alone.
     */
    public boolean m_isZero;

    public HelpTextViewHolder(LinkTextView helpTextView, final View.OnClickListener onClickListener) {
        m_helpText1 = L.getString(R.string.STRATEGY_BUILDER_HELP_1);
        m_helpText2 = BaseUIUtil.convertToStyledText(L.getString(R.string.STRATEGY_BUILDER_HELP_2));
        m_helpTextView = helpTextView;
        m_helpTextView.setText(m_helpText1);
        m_helpTextView.linkClickCallback(new Runnable() {
            @Override
            public void run() {
                onClickListener.onClick(m_helpTextView);
            }
        }, true);
        m_isZero = true;
    }

    public void onSelectedLegsChanged(int selectedLegs) {
        boolean isZero = selectedLegs <= 0;
        if (m_isZero != isZero) {
            m_isZero = isZero;
            if (m_isZero) {
                m_helpTextView.setText(m_helpText1);
            } else {
                m_helpTextView.setText(m_helpText2, TextView.BufferType.SPANNABLE);
            }
        }
    }
}
