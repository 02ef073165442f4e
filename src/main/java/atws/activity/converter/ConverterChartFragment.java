/*
 * Shows a line chart for the selected currency pair inside a holder view. startChart resolves the
 * pair to a Record, tears down any previous chart, hands the record to
 * ConverterChartFragmentSubscription, and builds a ChartAdapter. It then waits for a layout pass
 * and a posted runnable before binding the ChartSubscription, sizing the chart and subscribing.
 * m_record and m_chartAdapter are the shared state, and a null adapter tells deferred callbacks
 * that the chart was torn down in the meantime. Record updates reach the chart through a
 * RecordListener stored on the subscription and are forwarded by updateFromRecord.
 */
package atws.activity.converter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.chart.ChartAdapter;
import atws.shared.chart.ChartView;
import atws.shared.chart.IChartPaintCallback;
import atws.shared.md.IRecordListenable;
import atws.shared.md.RecordListener;

import contract.ConidEx;

import control.Control;
import control.Record;

import fxconversion.AvailableCurrencyPair;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

import utils.S;

public class ConverterChartFragment extends BaseFragment<ConverterChartFragmentSubscription> implements ChartSubscription.IChartFragment,
      IRecordListenable {

   /**
    * The record currently charted, or null when there is no chart; startChart compares against it
    * by identity.
    */
   private Record m_record;
   private ChartAdapter m_chartAdapter;
   private ViewGroup m_chartHolder;

   /**
    * Fields the RecordListener asks for: contract description and available chart periods.
    */
   private static final FlagsHolder MKT_FLAGS = new FlagsHolder(
         MktDataField.CONTRACT_DESCRIPTION_1,
         MktDataField.AVAILABLE_CHART_PERIODS);

   private ChartSubscription getChartSubscription() {
      return getSubscription().chartSubscription();
   }

   @Override
   public void onCreateGuarded(Bundle savedInstanceState) {
      ConverterChartFragmentSubscription subscription = getOrCreateSubscription();
      RecordListener recordListener = subscription.recordListener();

      // The listener is created only once per subscription; a subscription obtained again by
      // getOrCreateSubscription keeps its listener.
      if (recordListener == null) {
         recordListener = new RecordListener(this, MKT_FLAGS);
         subscription.recordListener(recordListener);
      }
   }

   @Override
   public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.converter_chart, container, false);
      m_chartHolder = root.findViewById(R.id.chart_holder);
      return root;
   }

   @Override
   public ConverterChartFragmentSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... objs) {
      return new ConverterChartFragmentSubscription(key);
   }

   public void startChart(final AvailableCurrencyPair acp) {
      S.debug("ConverterChartFragment.startChart() acp=" + acp);
      // A null pair means nothing is selected, so the chart is removed and left empty.
      if (acp == null) {
         stopChart();
         return;
      }
      ConidEx conidEx = new ConidEx(acp.conidEx());
      Record record = Control.instance().getRecord(conidEx);
      S.debug(" record=" + record);
      // Comparison is by identity: the chart is rebuilt only when Control returns a different
      // Record object.
      if (m_record == record) {
         return;
      }

      // Must run before m_record is overwritten, because stopChart uses the old m_record to
      // unsubscribe.
      stopChart();
      m_record = record;
      // setRecord moves the record subscription to the new record and re-keys the chart
      // subscription.
      getSubscription().setRecord(record);

      ChartSubscription chartSubscription = getChartSubscription();
      m_chartAdapter = new ChartAdapter(getActivity(), m_chartHolder, false, chartSubscription, ChartView.Mode.converter, record);
      View chart = m_chartAdapter.chart();
      m_chartHolder.addView(chart);

      // Binding and subscribing wait until the holder has been laid out, so updateChartSize reads
      // real sizes instead of zeros.
      final ViewTreeObserver treeObserver = m_chartHolder.getViewTreeObserver();
      treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

         @Override
         public void onGlobalLayout() {
            // One-shot: the listener removes itself on its first call, so later layouts do not
            // bind again.
            m_chartHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // stopChart or onDestroyGuarded may have destroyed the adapter before this layout
            // pass.
            if (m_chartAdapter == null) {
               return;
            }
            m_chartHolder.requestLayout();

            // This is deferred once more through the holder's queue, so the adapter is checked
            // again when it runs.
            m_chartHolder.post(new Runnable() {
               public void run() {
                  if (m_chartAdapter == null) {
                     return;
                  }

                  ChartSubscription chartSubscription = getChartSubscription();
                  chartSubscription.bind(ConverterChartFragment.this);

                  updateChartSize();

                  // Subscription starts last, once the fragment is bound and the chart has its
                  // size.
                  chartSubscription.subscribe(m_record.conidExchObj(), m_record);
               }
            });
         }
      });
   }

   /**
    * Unsubscribes and clears the record only if one is set, but it always destroys the adapter.
    */
   private void stopChart() {
      if (m_record != null) {
         ChartSubscription chartSubscription = getChartSubscription();
         if (chartSubscription != null) {
            chartSubscription.unsubscribe(m_record.conidExchObj(), true);
         }
         m_record = null;
         getSubscription().setRecord(null);
      }
      destroyChartAdapter();
   }

   public void updateChartSize() {
      if (m_chartAdapter == null) {
         return;
      }

      int width = m_chartHolder.getWidth();
      S.log("ConverterChartFragment.updateChartSize chartHolder: width=" + width + "; height=" + m_chartHolder.getHeight());

      Activity act = getActivity();
      View scroll = act.findViewById(R.id.ct_scroll);
      if (scroll != null) {
         int scrollHeight = scroll.getHeight();
         int disclaimerHeight = scroll.findViewById(R.id.disclaimer_text).getHeight();
         int fragmentHeight = scroll.findViewById(R.id.converter_chart_fragment).getHeight();
         int sliderHeight = act.findViewById(R.id.order_edit_buttons).getHeight();

         // fragmentHeight is only logged. For example, scroll 1200, disclaimer 150 and slider 200
         // give height 850. If ct_scroll is absent, no resize happens.
         int height = scrollHeight - disclaimerHeight - sliderHeight;
         S.log(" scrollHeight=" + scrollHeight + "; disclaimerHeight=" + disclaimerHeight + "; fragmentHeight=" + fragmentHeight
               + "; sliderHeight=" + sliderHeight + " => height=" + height);
         m_chartAdapter.updateSize(width, height);
      }
   }

   private void destroyChartAdapter() {
      // Views are removed even when there is no adapter.
      m_chartHolder.removeAllViews();
      if (m_chartAdapter != null) {
         ChartSubscription chartSubscription = getChartSubscription();
         if (chartSubscription != null) {
            // The subscription is unbound before the adapter is destroyed, so it no longer refers
            // to this fragment by then.
            chartSubscription.unbind(this);
         }
         m_chartAdapter.destroy();
         m_chartAdapter = null;
      }
   }

   @Override
   public void onDestroyGuarded() {
      destroyChartAdapter();
      super.onDestroyGuarded();
   }

   @Override
   public void updateFromRecord(Record rec) {
      // The field is read once into a local, so the null check and the call use the same
      // reference.
      ChartAdapter chartAdapter = m_chartAdapter;
      if (chartAdapter != null) {
         chartAdapter.updateFromRecord(rec);
      }
   }

   @Override
   public IChartPaintCallback getChartPaintCallback() {
      // The adapter is the paint callback; this returns null while no chart exists.
      return m_chartAdapter;
   }

}
