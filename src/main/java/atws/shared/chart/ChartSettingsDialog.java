/*
 * Builds everything in the constructor: a title, a row of period items, a studies checkbox, a
 * larger-charts checkbox and a StudiesWrapper, all inside a ScrollView. Period taps and the
 * studies checkbox act on the ChartSubscription held by the adapter. The larger-charts box writes
 * Config and asks the adapter to size the chart again. updateSelection marks the item whose period
 * matches the one in the subscription's shared bundle. Dismissing the dialog calls the wrapper's
 * dismiss.
 */
package atws.shared.chart;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.i18n.L;
import atws.shared.persistent.Config;

import chart.CapabilityRecords;

import control.Record;

/**
 * Chart settings: the chart period, studies on or off and the studies themselves (add, remove,
 * show, parameters). Changes go to the chart at once; the studies are saved when it closes.
 */
public class ChartSettingsDialog extends Dialog {

    private final ChartAdapter m_adapter;
    private final BaseSubscription m_subscription;
    private final boolean m_darkTheme;
    private final CheckBox m_studiesCheckBox;
    /**
     * Field initializers run after super(activity), so getContext() already has the activity here.
     */
    private final LinearLayout m_periods = new LinearLayout(getContext());
    private StudiesWrapper m_studiesWrapper;

    public ChartSettingsDialog(Activity activity, ChartAdapter adapter, Record record, BaseSubscription subscription, boolean darkTheme) {
        super(activity);
        setOwnerActivity(activity);
        m_adapter = adapter;
        m_subscription = subscription;
        m_darkTheme = darkTheme;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(R.string.CHART_SETTINGS);
        content.addView(title);
        // There is one item per period the record's capabilities allow for its security type. The
        // period string is both the text and the tag, and updateSelection matches on the tag.
        for (final String period : CapabilityRecords.of(record).getChartPeriods(record.secType())) {
            TextView item = new TextView(activity);
            item.setText(period);
            item.setTag(period);
            item.setPadding(16, 8, 16, 8);
            item.setOnClickListener(v -> {
                chart().changePeriod(period);
                // Marks the items again from the period the subscription's bundle holds after the
                // change.
                updateSelection();
            });
            m_periods.addView(item);
        }
        content.addView(m_periods);
        m_studiesCheckBox = new CheckBox(activity);
        m_studiesCheckBox.setText(L.getString(R.string.STUDIES));
        // The checked state is set before the listener is attached, so this first value does not
        // fire it while m_studiesWrapper is still null.
        m_studiesCheckBox.setChecked(Config.INSTANCE.chartStudies());
        m_studiesCheckBox.setOnCheckedChangeListener((button, checked) -> {
            // Config is written before the wrapper refreshes and the chart repaints, so both can
            // read the new setting.
            Config.INSTANCE.chartStudies(checked);
            m_studiesWrapper.refreshCheckboxes();
            chart().repaint();
        });
        content.addView(m_studiesCheckBox);
        CheckBox largerCharts = new CheckBox(activity);
        largerCharts.setText(R.string.LARGER_CHARTS);
        largerCharts.setChecked(Config.INSTANCE.largerCharts());
        largerCharts.setOnCheckedChangeListener((button, checked) -> {
            Config.INSTANCE.largerCharts(checked);
            // The adapter calls updateSize with the chart's current width and height; a
            // full-screen chart ignores it.
            m_adapter.onLargerChartsUpdated();
        });
        content.addView(largerCharts);
        // The wrapper repaints the chart through this callback whenever it changes a study.
        m_studiesWrapper = new StudiesWrapper(this, record.secType(), () -> chart().repaint());
        content.addView(m_studiesWrapper.root());
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);
        setContentView(scroll);
        setOnDismissListener(dialog -> m_studiesWrapper.dismiss());
        alignDialog();
        // Marks the chart's period when the dialog first opens.
        updateSelection();
    }

    private ChartSubscription chart() {
        return m_adapter.subscription();
    }

    /** The screen's subscription the chart belongs to. */
    public BaseSubscription subscription() {
        return m_subscription;
    }

    public boolean darkTheme() {
        return m_darkTheme;
    }

    /** Marks the chart's current period. */
    public void updateSelection() {
        // When the bundle has no period, current is null, equals returns false for every tag, and
        // no item is marked.
        String current = chart().sharedBundle().getString(ChartSubscription.PERIOD_KEY);
        for (int i = 0; i < m_periods.getChildCount(); i++) {
            m_periods.getChildAt(i).setSelected(m_periods.getChildAt(i).getTag().equals(current));
        }
    }

    /** Fits the dialog to the screen's width (again after a rotation). */
    public void alignDialog() {
        // The window can be null, for example before the dialog is set up, so the layout is only
        // set when it exists.
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public boolean isStudiesCheckBoxChecked() {
        return m_studiesCheckBox.isChecked();
    }

    public void setStudiesCheckBoxChecked(boolean checked) {
        m_studiesCheckBox.setChecked(checked);
    }
}
