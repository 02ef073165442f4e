/*
 * Chart subscription for exit strategy mode that uses fixed chart settings and never persists
 * them. Its time series key always asks for a two-minute line chart with the record's default
 * source price, and both save hooks do nothing.
 */
package atws.activity.orders;

import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.chart.ChartTraderModel;
import atws.shared.chart.ChartUtils;
import atws.shared.chart.ChartView;
import atws.shared.persistent.Config;

import chart.CapabilityRecords;
import chart.ChartType;
import chart.TimeSeriesKey;

import contract.ConidEx;

import control.Record;

import history.TimeSeriesPan;

public class ExitStrategyChartSubscription extends ChartSubscription {

  public ExitStrategyChartSubscription(ParentSubscription sub) {
    super(sub, true, new ChartTraderModel(ChartView.Mode.exitStrategy));
  }

  @Override
  public void saveToConfig(TimeSeriesKey seriesKey) {
  }

  @Override
  public TimeSeriesKey getTimeSeriesKey(Record record, ConidEx conidEx) {
    final String secType = record.secType();
    CapabilityRecords chartCapabilities = record.getChartCapabilities();
    // Outside regular trading hours data is requested only when both the user setting and the
    // contract's chart capabilities allow it.
    boolean oRTH = Config.INSTANCE.chartORTH() && chartCapabilities.supportsORTH();
    String sourcePrice = chartCapabilities.getDefaultSourcePrice(secType);
    // The period "2m" and ChartType.LINE are fixed here, so no saved setting can change this
    // chart's period or type.
    return new TimeSeriesKey(conidEx, sourcePrice, "2m", null, ChartType.LINE, null, null, null, oRTH, ChartUtils.fxPrecision(secType), TimeSeriesPan.NONE);
  }

  @Override
  public String loggerName() {
    return "ExitStrategyChartSubscription";
  }

  @Override
  public void saveTimePeriod(String timePeriod) {
    // Time period is not saved
  }
}
