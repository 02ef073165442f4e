/*
 * Drives the chart window used to pick an order price: it owns one chart child subscription and,
 * for contracts that ChartTraderModel accepts, a live-orders table model whose rows the chart also
 * gets. The constructor keys the chart to the record and builds the orders model; onSubscribe and
 * onUnsubscribe then open and close the orders data around the parent's own work. The account used
 * for orders is kept in m_account, taken from Control when it is unset, and swapped through
 * notifyAccountChanged. Cleanup destroys the orders model, and m_priceChangedInChartTrader is a
 * plain flag kept for callers.
 */
package atws.activity.orders;

import account.Account;

import amc.datamodel.orders.ContractLiveOrdersLogic;

import android.app.Activity;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails2.ContractDetailsSubscription2;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ChildSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.chart.ChartTraderModel;
import atws.shared.chart.ChartView;

import com.connection.util.BaseUtils;

import control.Control;
import control.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscription object for the chart price select window.
 * Keeps ChartSubscription and ContractLiveOrdersTableModel. 
 *
 */
public class ChartPriceSelectSubscription extends ParentSubscription {
  
  // Used to control orders subscription: the market data the orders rows show, as on the contract details
  public final static List ORDERS_MD_FLAGS = ContractDetailsSubscription2.ORDERS_MD_FLAGS;

  /**
   * Null when the contract is not supported for orders, so every use below checks for null first.
   */
  public final ContractLiveOrdersTableModel m_contractOrdersModel;
  /**
   * Account the orders data is subscribed for; if it is null at subscribe time, the current
   * account from Control is filled in.
   */
  public Account m_account;
  // True if ChartTrader set price after pressing + or - button, change button
  public boolean m_priceChangedInChartTrader;

  @Override
  public void cleanup(Activity act) {
    // The cast needs act to be a BaseActivity; any other Activity throws ClassCastException here.
    cleanup((BaseActivity) act);
  }

  /**
   * Cleans up resources on activity cleanup. 
   */
  public void cleanup(BaseActivity act) {
    super.cleanup(act);
    cleanup();
  }

  @Override
  public void cleanup(IBaseFragment fragment) {
    super.cleanup(fragment);
    cleanup();
  }

  /**
   * Shared tail of both cleanup paths. It only destroys the orders model; the orders data itself
   * is released by unsubscribeOrders.
   */
  private void cleanup() {
    if (m_contractOrdersModel != null) {
      m_contractOrdersModel.destroy();
    }
  }

  @Override
  public ChildSubscription createChildSubscription(BaseSubscription.SubscriptionKey subscriptionKey) {
    // The key must be a ChartPriceSelectChartSubscriptionKey, or the cast throws. A value of -1
    // means no contract details screen is linked, so the chart starts with its own default
    // settings.
    final int contractDetailsSubscriptionKey = ((ChartPriceSelectChartSubscriptionKey) subscriptionKey).m_contractDetailsSubscriptionKey;

    // Obtain subscription from ContractDetailsActivity to get its shared settings
    Bundle bundle = null;
    if (contractDetailsSubscriptionKey != -1) {
      ChartSubscription sub = ContractDetailsSubscription2.locateChartSubscription(contractDetailsSubscriptionKey);
      if (sub != null) {
        bundle = sub.sharedBundle();
      }
    }

    ChartSubscription result = new ChartSubscription(this, true, ChartView.Mode.priceSelect);
    // If we opened this window from the ContractDetailsActivity, fill shared settings
    if (bundle != null) {
      result.sharedBundle(bundle);
    }
    return result;
  }
  
  public ChartSubscription chartSubscription() {
    return (ChartSubscription) childSubscription();
  }

  /**
   * Constructor. 
   */
  public ChartPriceSelectSubscription(Record record, BaseSubscription.SubscriptionKey key) {
    // The chart child must already exist once this returns, since the next lines use it without a
    // null check.
    super(key);

    ChartSubscription aChartSub = chartSubscription();
    aChartSub.key(record.conidExchObj(), record);

    // Orders are not supported for all cases.
    if (ChartTraderModel.isSupportedContract(record)) {
      // Both branches assign the final field, as Java requires. A contract that is not supported
      // leaves it null and attaches no orders model to the chart.
      m_contractOrdersModel = new ContractLiveOrdersTableModel(record.conidExchObj(), new ArrayList(ORDERS_MD_FLAGS)) {

        /**
         * Adds extra flags to the base orders flags
         */
        @Override public long ordersFlags() {
          return super.ordersFlags() | 0x1800000L;
        }

        @Override public String loggerName() {
          return "ChartPriceSelectSubscription.ContractLiveOrdersTableModel";
        }

        @Override public String serverIdPrefix() {
          return "ps";
        }

      };

      ((ContractLiveOrdersLogic) m_contractOrdersModel.helper()).unsubscribeOnDestroy(false);
      // The chart shares this same model instance, so destroying it in cleanup also affects the
      // chart's order rows.
      aChartSub.setOrdersModel(m_contractOrdersModel);
    } else {
      m_contractOrdersModel = null;
    }
  }

  @Override 
  public void onSubscribe() {
    // Orders are subscribed before the parent subscribes and are released only after the parent
    // has unsubscribed, so the orders data stays open for the whole parent subscription.
    subscribeOrders();
    super.onSubscribe();
  }

  @Override 
  public void onUnsubscribe() {
    super.onUnsubscribe();
    unsubscribeOrders();
  }

  private void subscribeOrders() {
    // The isOrdersSubscribed guard makes repeated calls harmless, so calling onSubscribe twice
    // does not subscribe the orders twice.
    if (m_contractOrdersModel != null && !m_contractOrdersModel.isOrdersSubscribed()) {
      if (m_account == null) {
        m_account = Control.instance().account();
      }
      m_contractOrdersModel.subscribeData(m_account);
    }
  }

  private void unsubscribeOrders() {
    if (m_contractOrdersModel != null && m_contractOrdersModel.isOrdersSubscribed()) {
      m_contractOrdersModel.unsubscribeData();
    }
  }

  @Override public ChildSubscription createChildSubscription() {
    // Stub
    return null;
  }

  public void notifyAccountChanged(Account account) {
    // Works only on a real change. For example, with orders subscribed for account A, passing B
    // unsubscribes, stores B and subscribes again for B. Passing null stores null, so
    // subscribeOrders then falls back to the current account from Control.
    if (!BaseUtils.equals(m_account, account)) {
      unsubscribeOrders();
      m_account = account;
      subscribeOrders();
    }
  }

  /**
   * @return True if ChartTrader set price after pressing + or - button, change button.
   */
  public boolean getPriceChangedInChartTrader() {
    return m_priceChangedInChartTrader;
  }

  public void setPriceChangedInChartTrader(boolean status) {
    m_priceChangedInChartTrader = status;
  }

  /**
   * Subscription key that also carries the contract details subscription key;
   * createChildSubscription reads that value to copy shared chart settings.
   */
  public static final class ChartPriceSelectChartSubscriptionKey extends BaseSubscription.SubscriptionKey {

    public final int m_contractDetailsSubscriptionKey;

    public ChartPriceSelectChartSubscriptionKey(BaseSubscription.SubscriptionKey fSubscriptionKey, final int contractDetailsSubscriptionKey) {
      super(fSubscriptionKey);
      m_contractDetailsSubscriptionKey = contractDetailsSubscriptionKey;
    }
  }

}
