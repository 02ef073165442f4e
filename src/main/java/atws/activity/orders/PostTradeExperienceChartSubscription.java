/*
 * Chart subscription for the post-trade screen. It builds a line-chart series key that prefers a
 * one-month period, and its overrides write neither the key nor the period to config.
 */
package atws.activity.orders;

import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.chart.ChartUtils;
import atws.shared.chart.ChartView;
import atws.shared.persistent.Config;
import atws.shared.util.BaseUIUtil;

import chart.CapabilityRecords;
import chart.ChartType;
import chart.TimeSeriesKey;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import control.Record;

import history.TimeSeriesPan;

import java.util.List;

import utils.ArString;
import utils.ICriteria;
import utils.S;

public class PostTradeExperienceChartSubscription extends ChartSubscription {

    public PostTradeExperienceChartSubscription(ParentSubscription subscription) {
        super(subscription, true, ChartView.Mode.postTradeExperience);
    }

    @Override
    public String loggerName() {
        return "PostTradeExperienceChartSubscription";
    }

    /**
     * Accepts only the exact string "1m"; used to pick that period out of the contract's chart
     * periods.
     */
    public static ICriteria ONE_MONTH_TIME_PERIOD_FILTER = new ICriteria<String>() {
        @Override public boolean accept(String s) {
            return BaseUtils.equals("1m", s);
        }
    };
    /**
     * ORTH is on only when both the config and the chart capabilities allow it. The period is "1m"
     * when offered, otherwise the last offered period, otherwise "1m": periods [1d, 1w, 3m] give
     * "3m", and no periods at all give "1m".
     */
    @Override
    public TimeSeriesKey getTimeSeriesKey(Record record, ConidEx requiredConid) {
        String secType = record.secType();
        CapabilityRecords chartCaps = record.getChartCapabilities();

        boolean orth = Config.INSTANCE.chartORTH() && chartCaps.supportsORTH();
        String sourcePrice = chartCaps.getDefaultSourcePrice(secType);

        ArString chartPeriods = chartCaps.getChartPeriods(secType);
        List<String> periods = BaseUIUtil.filterList(chartPeriods, ONE_MONTH_TIME_PERIOD_FILTER);
        String timePeriod = null;
        if (!S.isNull(periods)) {
            timePeriod = periods.get(0);
        } else if (!S.isNull(chartPeriods)) {
            timePeriod = chartPeriods.getString(chartPeriods.size() - 1);
        } else {
            timePeriod = "1m";
        }
        return new TimeSeriesKey(requiredConid, sourcePrice, timePeriod,
                null, ChartType.LINE, null, null, null, orth, ChartUtils.fxPrecision(secType), TimeSeriesPan.NONE);
    }

    /**
     * Left empty so that charts on this screen write nothing to config.
     */
    @Override
    public void saveToConfig(TimeSeriesKey referenceTSKey) {
        //no save in config
    }

    @Override
    public void saveTimePeriod(String timePeriod) {
        //no time period save  in config
    }
}
