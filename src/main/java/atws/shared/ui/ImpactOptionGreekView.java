/*
 * Builds one TextView per greek when constructed and rewrites every line from a market data
 * record. The names, the text views and each value array share one index order.
 */
package atws.shared.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connection.util.BaseUtils;

import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * An option's greeks, one "name value" line each: delta, gamma, theta, vega and the implied
 * volatility ("-" until the value is known).
 */
public class ImpactOptionGreekView extends LinearLayout {
    /** The market data fields the view shows. */
    public static final FlagsHolder GREEK_FLAGS = new FlagsHolder(MktDataField.DELTA_GREEK, MktDataField.GAMMA_GREEK,
            MktDataField.THETA_GREEK, MktDataField.VEGA_GREEK, MktDataField.IMPLIED_VOLATILITY);

    /**
     * NAMES, m_lines and the array passed to show all follow this order: delta, gamma, theta,
     * vega, implied volatility.
     */
    private static final String[] NAMES = {"Delta", "Gamma", "Theta", "Vega", "Implied volatility"};
    private final TextView[] m_lines = new TextView[NAMES.length];

    public ImpactOptionGreekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < NAMES.length; i++) {
            m_lines[i] = new TextView(context);
            addView(m_lines[i]);
        }
        // An all-null array makes each line read as, for example, "Delta -" until the first record
        // arrives.
        show(new String[NAMES.length]);
    }

    public void updateUiFromRecord(Record r) {
        // The values must be listed in the NAMES order, because show reads them by the same index.
        show(new String[]{r.delta(), r.gamma(), r.theta(), r.vega(), r.impliedVolatility()});
    }

    private void show(String[] values) {
        for (int i = 0; i < NAMES.length; i++) {
            m_lines[i].setText(NAMES[i] + " " + (BaseUtils.isNotNull(values[i]) ? values[i] : "-"));
        }
    }
}
