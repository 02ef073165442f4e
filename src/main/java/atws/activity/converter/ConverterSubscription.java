/*
 * The converter screen's subscription, adding fragment wiring, account handling, chart control and
 * impact display to BaseConverterSubscription. While subscribed it listens for account selection.
 * A change resets a bound fragment, or sets m_accountChanged so preBind replays it later, and it
 * resubscribes in both cases. preBind takes listeners from the fragment and replays currency lists
 * and any cached impact response; postUnbind drops the currency-pair listeners. The chart is
 * started and stopped through the fragment's IChartListener, and the chart fragment's subscription
 * is attached as a delegate.
 */
package atws.activity.converter;

import account.Account;
import account.IAccountListener;

import android.widget.Toast;

import atws.activity.base.IBaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;

import com.connection.util.BaseUtils;

import control.Control;

import fxconversion.AvailableCurrencyPair;
import fxconversion.CurrencyBalance;

import orders.preview.OrderPreviewMessage;

import utils.S;

public class ConverterSubscription extends BaseConverterSubscription {

   /**
    * Set by setChartFragmentSubscription, which also registers it as a delegate.
    */
   public ConverterChartFragmentSubscription m_chartFragmentSubscription;
   public IChartListener m_chartListener;
   /**
    * Records an account change that arrived while no fragment was bound; preBind consumes it.
    */
   public boolean m_accountChanged = false;

   public ConverterSubscription(BaseSubscription.SubscriptionKey key) {
      super(key);
   }

   @Override
   public ConverterFragment fragment() {
      return (ConverterFragment) super.fragment();
   }

   public interface IChartListener {

      void startChart(AvailableCurrencyPair availableCurrencyPair);
   }

   @Override
   public void fillDefaultAmount(boolean sourceOrDestAmount) {
      // The default amount is 1.0, placed in the source amount when the flag is true and in the
      // destination amount otherwise.
      Double amountForFilling = 1.0;
      if (sourceOrDestAmount) {
         fromAmount(amountForFilling);
      } else {
         toAmount(amountForFilling);
      }
   }

   @Override
   public void clearTransmitLock() {
      super.clearTransmitLock();
      // Once the transmit lock is cleared, the fragment's slider is reset.
      resetScreen();
   }

   @Override
   public void onSubscribe() {
      // The account listener is registered before the superclass subscribes and removed before it
      // unsubscribes.
      Control.instance().addAccountListener(m_accountChangeListener);
      super.onSubscribe();
   }

   @Override
   public void onUnsubscribe() {
      Control.instance().removeAccountListener(m_accountChangeListener);
      super.onUnsubscribe();
   }

   public void subscribeChart(final CurrencyBalance from, final CurrencyBalance to) {
      // from and to are only logged; the chart is driven by m_selectedCurrencyPair.
      S.log("ConverterSubscription.subscribeChart: from=" + from + "; to=" + to + " selected=" + m_selectedCurrencyPair);
      if (m_chartListener != null) {
         m_chartListener.startChart(m_selectedCurrencyPair);
      }
   }

   public void unsubscribeChart() {
      S.log("ConverterSubscription.unsubscribeChart() selectedCurrencyPair=" + m_selectedCurrencyPair);
      if (m_chartListener != null) {
         // A null pair tells the chart fragment to stop its chart.
         m_chartListener.startChart(null);
      }
   }

   public IAccountListener m_accountChangeListener = new IAccountListener() {

      public void accountSelected(Account acc) {
         ConverterFragment f = fragment();
         if (f != null) {
            f.accountChanged(acc);
            f.reset();
         } else {
            m_accountChanged = true;
         }

         // Resubscribes whether or not a fragment was bound.
         resubscribe();
      }
   };

   @Override
   public void preBind(final IBaseFragment fragment) {
      super.preBind(fragment);

      ConverterFragment f = fragment();
      if (f != null) {
         m_chartListener = f.chartListener();
         m_currencyPairListenerForTo = f.currencyPairListenerForTo();
         m_currencyPairListenerForFrom = f.currencyPairListenerForFrom();
         m_currencyPairDataListener = f.currencyPairDataListener();
         // Currency lists that arrived while no fragment was bound are announced to the new
         // listeners now.
         if (!m_fromCurrenciesSupported.isEmpty()) {
            m_currencyPairListenerForFrom.receivedCurrencies();
         }
         if (!m_toCurrenciesSupported.isEmpty()) {
            m_currencyPairListenerForTo.receivedCurrencies();
         }

         final OrderPreviewMessage.OrderPreviewMessageResponse cachedData = m_impactResponse;
         // A pending account change takes precedence: the fragment is reset instead of being shown
         // the cached impact.
         if (m_accountChanged) {
            // if account changed fragment was not ready to get event, so do it now.
            m_accountChanged = false;
            f.accountChanged(Control.instance().account());
            f.reset();
         } else if (cachedData != null && fragment instanceof ConverterFragment) {
            f.showImpactData(cachedData);
         }
         checkInTransmitState();
      }
   }

   @Override
   public void postUnbind(IBaseFragment ibf) {
      super.postUnbind(ibf);
      // Only the currency-pair listeners are cleared; m_chartListener and
      // m_currencyPairDataListener keep their values.
      m_currencyPairListenerForTo = null;
      m_currencyPairListenerForFrom = null;
   }

   @Override
   public void clearStateSync(StatefullSubscription.AbstractState state) {
      // The state is read before super.clearStateSync runs, so the slider resets only when leaving
      // a sync message state.
      if (currentState() instanceof StatefullSubscription.SyncMessageState) {
         resetScreen();
      }
      super.clearStateSync(state);
   }

   @Override
   public void showImpactFailToast(final String errorMessage) {
      tryToRunInUI(new Runnable() {
         public void run() {
            // The application instance is the context, so the toast does not depend on a bound
            // fragment; without a usable message it shows the localized default.
            Toast.makeText(SharedFactory.getTwsApp().instance(),
                  BaseUtils.isNotNull(errorMessage) ? errorMessage : L.getString(R.string.FAILED_TO_GET_IMPACT), Toast.LENGTH_LONG)
                  .show();
         }
      });
   }

   @Override
   public void showImpactData(final OrderPreviewMessage.OrderPreviewMessageResponse data) {
      ConverterFragment f = fragment();
      // Impact data is dropped here unless a fragment is bound, attached, and has currencies set.
      if (f != null && f.isAdded() && currenciesSet()) {
         f.showImpactData(data);
      }
   }

   @Override
   public void resetScreen() {
      ConverterFragment f = fragment();
      if (f != null) {
         f.resetSlider();
      }
   }

   @Override
   public void clearImpactData() {
      // The superclass clears its data first, then the fragment clears its display.
      super.clearImpactData();
      ConverterFragment f = fragment();
      if (f != null) {
         f.clearImpactData();
      }
   }

   public void setChartFragmentSubscription(ConverterChartFragmentSubscription chartSubscription) {
      m_chartFragmentSubscription = chartSubscription;
      addDelegate(chartSubscription);
   }

   public ConverterChartFragmentSubscription chartFragmentSubscription() {
      return m_chartFragmentSubscription;
   }
}
