package atws.impact.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;

import control.Record;

/**
 * Option chain screen of the impact build, hosted by ImpactOptionChainActivity (its arguments are
 * the activity's extras). The chain columns show the ask or the bid side (ASK_MODE / BID_MODE, the
 * column mode = index of the column title).
 */
public class ImpactOptionChainFragment extends BaseFragment<BaseSubscription> {
    public static final int ASK_MODE = 0;
    public static final int BID_MODE = 1;

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.impact_option_chain, container, false);
        Bundle args = getArguments();
        TextView symbol = view.findViewById(R.id.option_chain_symbol);
        symbol.setText(args != null ? args.getString(ImpactOptionChainActivity.SYMBOL) : null);
        return view;
    }

    /**
     * One market data value of the underlying in the chain's expander: a title and the view its
     * value goes to. Subclasses pick the value from the record (null = no value, shown as "-").
     */
    public abstract static class ExpanderMdValue {
        private final int m_titleResId;
        private final View m_valueView;
        private final boolean m_titleWithColon;

        public ExpanderMdValue(int titleResId, View valueView) {
            this(titleResId, valueView, true);
        }

        /** @param titleWithColon false when the title text is shown as it is, without a ":" appended */
        public ExpanderMdValue(int titleResId, View valueView, boolean titleWithColon) {
            m_titleResId = titleResId;
            m_valueView = valueView;
            m_titleWithColon = titleWithColon;
        }

        public abstract String value(Record record);

        public String title() {
            String title = L.getString(m_titleResId);
            return m_titleWithColon ? title + ":" : title;
        }

        public View valueView() {
            return m_valueView;
        }

        /** Puts the record's value into the value view (when it is a text view). */
        public void update(Record record) {
            if (m_valueView instanceof TextView) {
                String value = record == null ? null : value(record);
                ((TextView) m_valueView).setText(value == null || value.isEmpty() ? "-" : value);
            }
        }
    }
}
