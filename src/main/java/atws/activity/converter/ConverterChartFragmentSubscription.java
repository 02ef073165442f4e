/*
 * Parent subscription for the converter chart fragment. It holds the charted Record and a
 * RecordListener, and owns a ConverterChartSubscription child that builds the chart's time-series
 * key. The record subscription follows the parent's lifecycle: onSubscribe and onUnsubscribe
 * attach and detach the listener, and setRecord swaps records. preBind points the listener at the
 * bound fragment and replays the current record, while postUnbind detaches it so updates stop
 * reaching the fragment. The nested child chooses the period from the persisted converter setting,
 * falling back to the general chart period.
 */
package atws.activity.converter;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.chart.ChartUtils;
import atws.shared.chart.ChartView;
import atws.shared.md.IRecordListenable;
import atws.shared.md.RecordListener;
import atws.shared.persistent.Config;

import chart.CapabilityRecords;
import chart.ChartType;
import chart.TimeSeriesKey;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import control.Record;

import history.TimeSeriesPan;

import java.util.List;

public class ConverterChartFragmentSubscription extends ParentSubscription {

   /**
    * Assigned by the fragment once; while it is null, every record subscribe, unsubscribe and
    * replay step is skipped.
    */
   public RecordListener m_recordListener;
   public Record m_record;

   public ChartSubscription chartSubscription() {
      // The child created by createChildSubscription is a ConverterChartSubscription, which is
      // what makes this cast hold.
      return (ChartSubscription) childSubscription();
   }

   public ConverterChartFragmentSubscription(BaseSubscription.SubscriptionKey key) {
      super(key);
   }

   @Override
   public ChildSubscription createChildSubscription() {
      return new ConverterChartSubscription(this);
   }

   @Override
   public void preBind(IBaseFragment fragment) {
      if (m_recordListener != null && (fragment instanceof IRecordListenable)) {
         m_recordListener.listenable((IRecordListenable) fragment);
         // The current record is replayed so a newly bound fragment shows data without waiting for
         // the next update.
         if (m_record != null) {
            m_recordListener.onRecordChanged(m_record);
         }
      }

      // The listener is wired before the superclass binds the fragment.
      super.preBind(fragment);
   }

   @Override
   public void postUnbind(IBaseFragment fragment) {
      if (m_recordListener != null) {
         m_recordListener.listenable(null);
      }

      super.postUnbind(fragment);
   }

   public final void subscribeRecord() {
      // Needs both a record and a listener; otherwise nothing is subscribed.
      if (m_record != null && m_recordListener != null) {
         m_record.subscribe(m_recordListener);
      }
   }

   @Override
   public void onSubscribe() {
      // The record is subscribed before the superclass subscribes the child.
      subscribeRecord();
      super.onSubscribe();
   }

   @Override
   public void onUnsubscribe() {
      unsubscribeRecord();
      super.onUnsubscribe();
   }

   public final void unsubscribeRecord() {
      if (m_record != null && m_recordListener != null) {
         m_record.unsubscribe(m_recordListener);
      }
   }

   public void setRecord(Record record) {
      // Same record is a no-op. Otherwise the old record is unsubscribed before it is replaced,
      // then the new one is subscribed and the chart is re-keyed to it (null clears both).
      if (m_record != record) {
         unsubscribeRecord();
         m_record = record;
         subscribeRecord();
         chartSubscription().key(m_record != null ? m_record.conidExchObj() : null, m_record);
      }
   }

   public RecordListener recordListener() {
      return m_recordListener;
   }

   public void recordListener(RecordListener recordListener) {
      m_recordListener = recordListener;
   }

   public static class ConverterChartSubscription extends ChartSubscription {

      /**
       * The true flag and converter mode are passed to ChartSubscription; the mode matches the
       * ChartAdapter created in ConverterChartFragment.
       */
      public ConverterChartSubscription(ParentSubscription parentSubscription) {
         super(parentSubscription, true, ChartView.Mode.converter);
      }

      @Override
      public String loggerName() {
         return "ConverterChartSubscription";
      }

      @Override
      public TimeSeriesKey getTimeSeriesKey(Record rec, ConidEx conidEx) {
         final String secType = rec.secType();
         CapabilityRecords capab = rec.getChartCapabilities();

         // ORTH is used only when both the config setting and the record's chart capabilities
         // allow it.
         boolean orth = Config.INSTANCE.chartORTH() && capab.supportsORTH();
         String priceType = capab.getDefaultSourcePrice(secType);

         List<String> chartPeriods = capab.getChartPeriods(secType);
         String curPeriod = Config.INSTANCE.converterChartPeriod();

         // fall back to the general chart period and remember it for the converter
         if (BaseUtils.isNull(curPeriod)) {
            curPeriod = Config.INSTANCE.chartPeriod();
            saveTimePeriod(curPeriod);
         }

         // A stored period is used only if the record offers it; otherwise the last offered period
         // is taken. For example, with periods [1d, 1w, 1m] and a stored 2w, the result is 1m.
         String period = BaseUtils.isNotNull(curPeriod) && chartPeriods.contains(curPeriod) ? curPeriod : chartPeriods.get(chartPeriods.size() - 1);

         // The key describes a line chart with precision taken from the security type and no pan.
         return new TimeSeriesKey(conidEx, priceType, period, null, ChartType.LINE, null, null, null, orth, ChartUtils.fxPrecision(secType),
               TimeSeriesPan.NONE);
      }

      @Override
      public void saveToConfig(TimeSeriesKey timeSeriesKey) {
         String period = timeSeriesKey.timePeriod();
         // Only a period that BaseUtils.isNotNull accepts is stored, so a key without a period
         // leaves the saved value unchanged.
         if (BaseUtils.isNotNull(period)) {
            Config.INSTANCE.converterChartPeriod(period);
         }
      }

      @Override
      public void saveTimePeriod(String period) {
         // Same rule as saveToConfig; getTimeSeriesKey also calls this to store the fallback
         // period.
         if (BaseUtils.isNotNull(period)) {
            Config.INSTANCE.converterChartPeriod(period);
         }
      }
   }
}
