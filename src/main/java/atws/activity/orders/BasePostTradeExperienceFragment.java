/*
 * Runs the screen shown after an order is placed. It animates a status icon through loading,
 * submitted, filled, cancelled or failed states, shows a directed-exchange notice from record
 * updates, and builds intents to modify the order or to view its trades. The order id comes from
 * the fragment arguments at creation, but once the subscription has order data, that live id is
 * used instead, both here and by the cancel logic through orderId(). The icon status and the
 * subscribe state are saved to the instance bundle and read back when the view is recreated, so a
 * restored view redraws the icon by alpha instead of replaying its animation. Subclasses supply
 * the activity, the cancel permission and processor, and the CES display.
 */
package atws.activity.orders;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.orders.BasePostTradeExperienceSubscription;
import atws.shared.activity.orders.CancelOrderLogic;
import atws.shared.activity.orders.IPostTradeRecurringInvestmentListener;
import atws.shared.activity.orders.ManualCancelTimeDialog;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.md.IRecordListenable;
import atws.shared.orderstrades.OrdersTradesPageType;
import atws.shared.persistent.Config;
import atws.shared.recurringinvestment.RecurringInvData;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.OrdersTradesIntentBuilder;

import com.connection.util.BaseUtils;

import control.Record;
import control.Side;

import orders.AbstractOrderData;
import orders.ICancelOrderProcessor;

import org.json.JSONException;

public abstract class BasePostTradeExperienceFragment<T extends BasePostTradeExperienceSubscription> extends BaseFragment<T> implements CancelOrderLogic.ICancelOrderDataProvider, IRecordListenable, IPostTradeRecurringInvestmentListener {

   /**
    * Bundle key under which onSaveInstanceGuarded stores the icon status and onViewCreatedGuarded
    * reads it back.
    */
   private static final String ORDER_ICON_STATUS = "ORDER_ICON_STATUS";

   private static final String ORDER_SUBSCRIBE_STATE = "ORDER_SUBSCRIBE_STATE";

   /**
    * Id read from the "atws.act.order.orderId" argument, or Long.MAX_VALUE when there are no
    * arguments or the key is absent; orderId() falls back to it only while the subscription has no
    * order data.
    */
   protected Long m_orderId;

   /**
    * Starts as SUBSCRIBED; this class only saves and restores it across recreation.
    */
   protected OrderStatusRequest m_subscribeState = OrderStatusRequest.SUBSCRIBED;

   /**
    * Animator currently driving the status images; it is replaced each time a new status animation
    * starts and is cancelled through tryCancelCurrentOrderIconAnimation.
    */
   private AnimatorSet m_orderIconAnimator = null;

   /**
    * The only status image shown or hidden by visibility, and only for FAILED; the others are
    * shown or hidden by alpha.
    */
   protected ImageView m_orderStatusFailedImage;

   private ImageView m_orderStatusLoadingImage;

   private ImageView m_orderStatusCircleBorderImage;

   private ImageView m_orderStatusSubmittedImage;

   private ImageView m_orderStatusFilledImage;

   private ImageView m_orderStatusCancelledImage;

   /**
    * Last status passed to updateOrderStatusIcon. NONE means nothing has been drawn yet, which
    * makes onViewCreatedGuarded start the LOADING animation.
    */
   private OrderIconStatus m_orderIconStatus = OrderIconStatus.NONE;

   private TextView m_directedExchangeText;

   private View m_directedExchangePanel;

   public abstract void displayCESIfNeeded();

   @Override
   public void onCreateGuarded(Bundle savedInstanceState) {
      getSubscription();
      FragmentActivity activity = activity();
      if (activity != null) {
         // After recreation, a manual cancel-time dialog may still be attached under this tag, so
         // a new CancelOrderLogic is bound to it and its callbacks reach this fragment again.
         Fragment manualCancelTimeDialog = activity.getSupportFragmentManager().findFragmentByTag("manualCancelTimeTag");
         if (manualCancelTimeDialog != null) {
            new CancelOrderLogic(this).setCancelTimeDialogListener((ManualCancelTimeDialog) manualCancelTimeDialog);
         }
      }
      Bundle extras = getArguments();
      m_orderId = extras != null ? extras.getLong("atws.act.order.orderId", Long.MAX_VALUE) : Long.MAX_VALUE;
      logger().debug("BasePostTradeExperienceFragment.created for orderId=" + m_orderId + ": " + this);
   }

   @Override
   public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
      super.onViewCreatedGuarded(view, savedInstanceState);
      m_orderStatusFailedImage = view.findViewById(R.id.order_status_failed_image);
      m_orderStatusLoadingImage = view.findViewById(R.id.order_status_loading_image);
      m_orderStatusCircleBorderImage = view.findViewById(R.id.order_status_circle_border_image);
      m_orderStatusSubmittedImage = view.findViewById(R.id.order_status_submitted_image);
      m_orderStatusFilledImage = view.findViewById(R.id.order_status_filled_image);
      m_orderStatusCancelledImage = view.findViewById(R.id.order_status_cancelled_image);

      // Restored before the icon is drawn below, so a recreated view keeps the status it had.
      if (savedInstanceState != null) {
         if (savedInstanceState.containsKey(ORDER_ICON_STATUS)) {
            m_orderIconStatus = (OrderIconStatus) savedInstanceState.getSerializable(ORDER_ICON_STATUS);
         }
         if (savedInstanceState.containsKey(ORDER_SUBSCRIBE_STATE)) {
            m_subscribeState = (OrderStatusRequest) savedInstanceState.getSerializable(ORDER_SUBSCRIBE_STATE);
         }
      }
      // A fresh view starts the loading animation. A restored view sets each image's view alpha so
      // that only the image of the saved status shows, without animating; for a saved FAILED, all
      // five of these images get alpha 0.
      if (m_orderIconStatus == OrderIconStatus.NONE) {
         updateOrderStatusIcon(OrderIconStatus.LOADING);
      } else {
         m_orderStatusLoadingImage.setAlpha(m_orderIconStatus == OrderIconStatus.LOADING ? 1f : 0f);
         m_orderStatusCircleBorderImage.setAlpha(m_orderIconStatus == OrderIconStatus.SUBMITTED ? 1f : 0f);
         m_orderStatusSubmittedImage.setAlpha(m_orderIconStatus == OrderIconStatus.SUBMITTED ? 1f : 0f);
         m_orderStatusCancelledImage.setAlpha(m_orderIconStatus == OrderIconStatus.CANCELLED ? 1f : 0f);
         m_orderStatusFilledImage.setAlpha(m_orderIconStatus == OrderIconStatus.FILLED ? 1f : 0f);
      }

      m_directedExchangePanel = view.findViewById(R.id.directed_exchange_panel);
      m_directedExchangeText = view.findViewById(R.id.directed_exchange_text);
      // Runs after the directed-exchange views are looked up.
      displayCESIfNeeded();
   }

   @Override
   public void onResumeGuarded() {
      super.onResumeGuarded();
      // Refreshes recurring-investment data on every resume, and that data is read later by
      // showRecurringInvestment and createOrModifyRecurringInvestment.
      RecurringInvestmentManager.instance().updateRecurringInvestmentsDataIfNeeded(requireContext());
   }

   /**
    * Works on a copy of the arguments, so the fragment's own bundle is left unchanged. The side
    * and the live order id are added only when the subscription's order data provides them.
    */
   public Intent createModifyOrderIntent() {
      Bundle extras = new Bundle(getArguments());
      Side side = getOrderSide();
      if (side != null) {
         extras.putChar("atws.act.contractdetails.orderSide", side.code());
      }
      Long orderId = orderIdFromStatusMessage();
      if (orderId != null) {
         extras.putLong("atws.act.order.orderId", orderId);
      }
      Intent intent = new Intent(getContext(), SharedFactory.getClassProvider().getOrderEditActivity());
      intent.putExtras(extras);
      // Drops the profit-taker and stop-loss prices so the edit screen does not receive them.
      intent.removeExtra("atws.activity.exit.strategy.profit.taker.price");
      intent.removeExtra("atws.activity.exit.strategy.stop.loss.price");
      return intent;
   }

   /**
    * Reads everything from the launch arguments, including the argument order id rather than the
    * live one. The symbol prefers the extended symbol and falls back to the plain one.
    */
   public Intent createViewTradesIntent() {
      Bundle extras = getArguments();
      return new OrdersTradesIntentBuilder(OrdersTradesPageType.TRADES)
              .conIdEx(extras.getString("atws.activity.conidExchange", null))
              .symbol(extras.getString("atws.activity.symbol.extended", extras.getString("atws.activity.symbol", null)))
              .secType(extras.getString("atws.activity.underlying.secType", null))
              .orderId(extras.getLong("atws.act.order.orderId", Long.MAX_VALUE))
              .contractDetails((ContractSelectedParcelable) extras.getParcelable("atws.contractdetails.data"))
              .transparent(true)
              .build(getContext());
   }

   public Side getOrderSide() {
      T subscription = getSubscription();
      AbstractOrderData orderData = subscription != null ? subscription.getOrderData() : null;
      // Returns null until the order data reports available data; the action goes through
      // BaseUtils.notNull before the Side lookup.
      return orderData != null && orderData.dataAvailable() ? Side.get(BaseUtils.notNull(orderData.getAction())) : null;
   }

   /**
    * Unsubscribes, unregisters and clears the current subscription, then builds a fresh one from
    * the arguments; it does nothing when there is no subscription.
    */
   public void recreateSubscription() {
      T subscription = getSubscription();
      if (subscription != null) {
         subscription.setSubscribed(false);
         SubscriptionMgr.removeSubscription(subscription);
         setSubscription(null);
         getOrCreateSubscription(getArguments());
      }
   }

   public void onNewIntent() {
      resetAnimation();
   }

   /**
    * Returns to the starting look: only the loading image is visible, and every image alpha goes
    * back to 255 after CANCELLED, FAILED or NONE zeroed them. Setting the status to NONE makes the
    * next update always animate.
    */
   public void resetAnimation() {
      m_orderStatusCircleBorderImage.setAlpha(0f);
      m_orderStatusLoadingImage.setAlpha(1f);
      m_orderStatusSubmittedImage.setAlpha(0f);
      m_orderStatusFilledImage.setAlpha(0f);
      m_orderStatusCancelledImage.setAlpha(0f);

      m_orderStatusLoadingImage.setImageAlpha(255);
      m_orderStatusSubmittedImage.setImageAlpha(255);
      m_orderStatusCircleBorderImage.setImageAlpha(255);
      m_orderStatusFilledImage.setImageAlpha(255);
      m_orderStatusCancelledImage.setImageAlpha(255);

      m_orderIconStatus = OrderIconStatus.NONE;
   }

   /**
    * Status of the icon; NONE means no status has been drawn.
    */
   public enum OrderIconStatus {
      NONE,
      LOADING,
      SUBMITTED,
      FILLED,
      CANCELLED,
      FAILED
   }

   /**
    * Moves the icon to a new status. For LOADING, SUBMITTED, FILLED and CANCELLED, repeating the
    * current status does nothing; NONE and FAILED always zero the image alphas again.
    */
   public void updateOrderStatusIcon(OrderIconStatus orderStatus) {
      // Leaving CANCELLED or FAILED for an active status first restores every image alpha that
      // those branches zeroed. resetAnimation also sets the status to NONE, so the branch below
      // always starts a new animation.
      if ((m_orderIconStatus == OrderIconStatus.CANCELLED || m_orderIconStatus == OrderIconStatus.FAILED)
              && (orderStatus == OrderIconStatus.LOADING
              || orderStatus == OrderIconStatus.SUBMITTED
              || orderStatus == OrderIconStatus.FILLED)) {
         resetAnimation();
      }
      // The failed image is toggled on every call, whether or not the status changed.
      BaseUIUtil.visibleOrGone(m_orderStatusFailedImage, orderStatus == OrderIconStatus.FAILED);
      switch (orderStatus) {
         case LOADING:
            if (m_orderIconStatus != OrderIconStatus.LOADING) {
               tryCancelCurrentOrderIconAnimation();
               // The loading animator targets only the loading image.
               m_orderIconAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.post_trade_order_status_loading_anim);
               m_orderIconAnimator.setTarget(m_orderStatusLoadingImage);
               m_orderIconAnimator.start();
            }
            break;
         case SUBMITTED:
            if (m_orderIconStatus != OrderIconStatus.SUBMITTED) {
               tryCancelCurrentOrderIconAnimation();
               // The children are bound by index, so this code depends on the animator resource's
               // child order: child 0 is the loading image, and child 1 is a set for the circle
               // border, the submitted image and the loading image, in that order.
               m_orderIconAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.post_trade_order_status_submitted_anim);
               ((Animator) m_orderIconAnimator.getChildAnimations().get(0)).setTarget(m_orderStatusLoadingImage);
               ((Animator) ((AnimatorSet) m_orderIconAnimator.getChildAnimations().get(1)).getChildAnimations().get(0)).setTarget(m_orderStatusCircleBorderImage);
               ((Animator) ((AnimatorSet) m_orderIconAnimator.getChildAnimations().get(1)).getChildAnimations().get(1)).setTarget(m_orderStatusSubmittedImage);
               ((Animator) ((AnimatorSet) m_orderIconAnimator.getChildAnimations().get(1)).getChildAnimations().get(2)).setTarget(m_orderStatusLoadingImage);
               m_orderIconAnimator.start();
            }
            break;
         case FILLED:
            if (m_orderIconStatus != OrderIconStatus.FILLED) {
               tryCancelCurrentOrderIconAnimation();
               // Clears any rotation on the loading image so the fill sequence starts from an
               // unrotated image, whatever the previous animation left.
               m_orderStatusLoadingImage.setRotation(0);
               m_orderIconAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.post_trade_order_status_filled_anim);
               // loading + check:
               AnimatorSet animatorSet = (AnimatorSet) m_orderIconAnimator.getChildAnimations().get(0);
               ((Animator) animatorSet.getChildAnimations().get(0)).setTarget(m_orderStatusLoadingImage);
               ((Animator) animatorSet.getChildAnimations().get(1)).setTarget(m_orderStatusLoadingImage);
               ((Animator) animatorSet.getChildAnimations().get(2)).setTarget(m_orderStatusCircleBorderImage);
               // submitted + fill:
               animatorSet = (AnimatorSet) m_orderIconAnimator.getChildAnimations().get(1);
               ((Animator) animatorSet.getChildAnimations().get(0)).setTarget(m_orderStatusLoadingImage);// animate check hiding
               ((Animator) animatorSet.getChildAnimations().get(1)).setTarget(m_orderStatusSubmittedImage);// animate circle fully appear
               ((Animator) animatorSet.getChildAnimations().get(2)).setTarget(m_orderStatusFilledImage);// animate check appearing
               m_orderIconAnimator.start();
            }
            break;
         case CANCELLED:
            if (m_orderIconStatus != OrderIconStatus.CANCELLED) {
               tryCancelCurrentOrderIconAnimation();
               // Zeroes every other image's alpha so only the cancelled image draws;
               // resetAnimation restores them when an active status follows.
               m_orderStatusLoadingImage.setImageAlpha(0);
               m_orderStatusSubmittedImage.setImageAlpha(0);
               m_orderStatusCircleBorderImage.setImageAlpha(0);
               m_orderStatusFilledImage.setImageAlpha(0);
               m_orderStatusCancelledImage.setImageAlpha(255);
               m_orderIconAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.post_trade_order_status_cancelled_anim);
               ((Animator) m_orderIconAnimator.getChildAnimations().get(0)).setTarget(m_orderStatusCancelledImage);
               m_orderIconAnimator.start();
            }
            break;
         // No animation is started here. Every image is hidden by its image alpha (restored when an
         // active status follows), and the failed image is handled by visibility above.
         case NONE:
         case FAILED:
            m_orderStatusLoadingImage.setImageAlpha(0);
            m_orderStatusSubmittedImage.setImageAlpha(0);
            m_orderStatusCircleBorderImage.setImageAlpha(0);
            m_orderStatusFilledImage.setImageAlpha(0);
            m_orderStatusCancelledImage.setImageAlpha(0);
            break;
         default:
            break;
      }
      // Recorded after the switch so that the checks above compare against the previous status.
      m_orderIconStatus = orderStatus;
   }

   /**
    * Only a running animator is cancelled and cleared; a finished one stays referenced until the
    * next one replaces it.
    */
   private void tryCancelCurrentOrderIconAnimation() {
      if (m_orderIconAnimator != null && m_orderIconAnimator.isRunning()) {
         m_orderIconAnimator.cancel();
         m_orderIconAnimator = null;
      }
   }

   @Override
   public void onSaveInstanceGuarded(Bundle outState) {
      super.onSaveInstanceGuarded(outState);
      outState.putSerializable(ORDER_SUBSCRIBE_STATE, m_subscribeState);
      outState.putSerializable(ORDER_ICON_STATUS, m_orderIconStatus);
   }

   /**
    * Outcome of the order status request, kept across recreation through the instance bundle.
    */
   public enum OrderStatusRequest {
      SUBSCRIBED,
      SUCCEEDED,
      FAILED
   }

   /**
    * Live order id from the subscription's order data, or null when there is no subscription or no
    * data.
    */
   public Long orderIdFromStatusMessage() {
      T subscription = getSubscription();
      AbstractOrderData orderData = subscription != null ? subscription.getOrderData() : null;
      return orderData != null ? orderData.orderId() : null;
   }

   /**
    * The id the cancel logic works with: the live id when known, otherwise the argument id, which
    * may be Long.MAX_VALUE.
    */
   @Override
   public Long orderId() {
      Long orderId = orderIdFromStatusMessage();
      return orderId == null ? m_orderId : orderId;
   }

   @Override
   public abstract FragmentActivity activity();

   @Override
   public abstract boolean cancelIsAllowed();

   @Override
   public abstract void cancelStarted();

   @Override
   public abstract ICancelOrderProcessor cancelOrderProcessor();

   /**
    * Gives the cancel dialogs no negative callback; dialogDismissListener likewise gives no
    * dismiss listener.
    */
   @Override
   public Runnable negativeCalBack() {
      return null;
   }

   @Override
   public DialogInterface.OnDismissListener dialogDismissListener() {
      return null;
   }

   /**
    * The directed-exchange views must already be looked up by onViewCreatedGuarded. The panel is
    * shown with a message naming the exchange, formatted together with the overnight-trading flag,
    * and is hidden when the record has no directed exchange.
    */
   @Override
   public void updateFromRecord(Record record) {
      if (BaseUtils.isNotNull(record.directedExchange())) {
         m_directedExchangePanel.setVisibility(View.VISIBLE);
         m_directedExchangeText.setText(L.getString(R.string.THIS_IS_A_DIRECT_ROUTED_ORDER, BaseUIUtil.getDirectedExchangeForDetailedWarning(record.directedExchange(), record.usOvernightTrading())));
      } else {
         m_directedExchangePanel.setVisibility(View.GONE);
      }
   }

   /**
    * True only for a non-null record that allows recurring investments while the current account
    * is eligible.
    */
   public boolean showRecurringInvestment(Record record) {
      return record != null
              && record.allowRecurringInvestments()
              && RecurringInvestmentManager.instance().isCurrentAccountEligibleForRecurringInvestments();
   }

   /**
    * If the manager has a next recurring investment for this contract, opens SSO to manage it;
    * otherwise it turns off the post-trade recurring-investment ads setting and opens SSO to
    * create one.
    */
   public void createOrModifyRecurringInvestment() {
      FragmentActivity activity = getActivity();
      if (activity == null) {
         logger().err("createOrModifyRecurringInvestment. Can't open SSO action. Activity is null");
         return;
      }

      // The contract id comes from the record of the subscription, which is created here if it
      // does not yet exist.
      int currentConid = getOrCreateSubscription().record().conidExchObj().conid();
      RecurringInvData riData = RecurringInvestmentManager.instance().getNextRecurringInvestmentData(currentConid);

      if (riData != null) {
         RecurringInvestmentManager.manageRecurringInvestmentSso(activity, riData.recurringInvestmentId(), riData.custAcctNumber());
      } else {
         Config.INSTANCE.showRecurringInvestmentPostTradeAds(false);
         RecurringInvestmentManager.createRecurringInvestmentSso(activity, currentConid);
      }
   }
}
