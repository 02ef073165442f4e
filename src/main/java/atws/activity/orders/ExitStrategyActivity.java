/*
 * Hosts the exit strategy screen for one order. It reads the order id, side and allocation id from
 * the launching intent and hands the view work to ExitStrategyActLogic. ExitStrategySubscription
 * holds the data and is found again or created on demand. Loading, update and submit callbacks
 * from the subscription are routed to the UI logic, and some updates are posted to the UI thread
 * first. Preview, confirmation and warning dialogs are built here by id, and the activity finishes
 * once the order is submitted.
 */
package atws.activity.orders;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.chart.IChartPaintCallback;
import atws.shared.md.IRecordListenable;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ThemeDescriptor;

import control.AllowedFeatures;
import control.Record;
import control.Side;

import utils.S;
import utils.TwsPrivacyModeSnackbar;

public class ExitStrategyActivity extends BaseActivity<ExitStrategySubscription> implements ChartSubscription.IChartActivity, IRecordListenable, IPageConfigurable {

  private ExitStrategySubscription m_subscription;
  private long m_orderId;
  private String m_allocationId;
  private ExitStrategyActLogic m_uiLogic;
  private char m_side;

  @Override
  public BaseSubscription.SubscriptionKey createSubscriptionKey() {
    return SubscriptionMgr.EXIT_STRATEGY;
  }

  @Override
  public void onCreateGuarded(Bundle savedInstanceState) {
    setRootContainerType(BaseActivity.ContainerType.COORDINATOR_LAYOUT);
    Intent intent = getIntent();
    // The order id defaults to 0 when the extra is missing. A missing or unknown side is only
    // logged, and creation continues with that value.
    m_orderId = intent.getLongExtra("atws.act.order.orderId", 0L);
    m_side = intent.getCharExtra("atws.act.contractdetails.orderSide", '?');
    if (m_side == '?') {
      S.err("ExitStrategyActivity error: no SIDE passed");
    } else if (m_side != Side.BUY_SIDE.code() && m_side != Side.SELL_SIDE.code()) {
      S.err("invalid ORDER_SIDE=" + m_side);
    }
    m_allocationId = intent.getStringExtra("atws.pportfolio.partition.id");
    setContentView(R.layout.exit_strategy);
    getTwsToolbar().getNavigationView().setOnClickListener(v -> onBackPressed());
    // The UI logic must exist before getSubscription runs, because a new subscription is built
    // from m_uiLogic.record().
    m_uiLogic = new ExitStrategyActLogic();
    m_uiLogic.init(this, getWindow().getDecorView(), m_orderId, m_allocationId);
    new TwsPrivacyModeSnackbar().showIfNeeded(this, findViewById(R.id.full_screen_chart_container));
  }

  @Override
  public void onDestroyGuarded() {
    // The UI logic is torn down before the base activity destroys itself.
    m_uiLogic.onDestroyGuarded();
    super.onDestroyGuarded();
  }

  @Override
  public void onSaveInstanceStateGuarded(Bundle outState) {
    super.onSaveInstanceStateGuarded(outState);
    m_uiLogic.saveState(outState);
  }

  @Override
  public void onRestoreInstanceStateGuarded(Bundle savedInstanceState) {
    super.onRestoreInstanceStateGuarded(savedInstanceState);
    m_uiLogic.restoreState(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(final int id, final Bundle args) {
    // Ids 175, 13 and 16 are served here; the other two take their dialogs from the subscription.
    // Any other id goes to the base class, and a null result from it is logged.
    if (id == 175) {
      return new ExitStrategyPreviewDialog(this);
    }
    if (id == 13) {
      return m_subscription.confirmationDialog();
    }
    if (id == 16) {
      return m_subscription.warningDialog();
    }
    Dialog dialog = super.onCreateDialog(id, args);
    if (dialog == null) {
      S.err("unsupported id=" + id + " in ExitStrategyActivity.onCreateDialog");
    }
    return dialog;
  }

  /** The screen's dialogs come in the one-argument form too (the form in which Robolectric's showDialog asks). */
  @Override
  public Dialog onCreateDialog(int id) {
    return id == 175 || id == 13 || id == 16 ? onCreateDialog(id, null) : super.onCreateDialog(id);
  }

  /** The same for the preparation (the sheet is rebuilt from scratch at each, so a second one does no harm). */
  @Override
  public void onPrepareDialog(int id, Dialog dialog) {
    if (id == 175) {
      ((ExitStrategyPreviewDialog) dialog).onPrepareDialog(this, null);
    }
    super.onPrepareDialog(id, dialog);
  }

  @Override
  public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    // Passes the arguments through to the preview dialog so it can rebuild its contents from them.
    if (id == 175) {
      ((ExitStrategyPreviewDialog) dialog).onPrepareDialog(this, args);
    }
    super.onPrepareDialog(id, dialog, args);
  }

  @Override
  public ExitStrategySubscription getSubscription() {
    // Lazy: it first reuses a subscription already registered under EXIT_STRATEGY, and builds a
    // new one from the intent values only if none exists.
    if (m_subscription == null) {
      m_subscription = locateSubscription(createSubscriptionKey());
      if (m_subscription == null) {
        m_subscription = new ExitStrategySubscription(m_orderId, m_side, m_uiLogic.record(), m_allocationId);
      }
    }
    return m_subscription;
  }

  public static Intent createIntent(final Context context, final char side) throws android.content.pm.PackageManager.NameNotFoundException {
    try {
      // Builds the intent against the app package's context and sets only the side extra. Any
      // failure, checked or not, is rethrown unchanged through rethrow.
      Context packageContext = context.createPackageContext(BaseUIUtil.APP_PACKAGE_NAME, 0);
      Intent intent = new Intent(packageContext, ExitStrategyActivity.class);
      intent.putExtra("atws.act.contractdetails.orderSide", side);
      return intent;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public int getThemeId() {
    return ThemeDescriptor.getTheme(this,
        new ThemeDescriptor(R.style.TwsLightTheme_ColoredWindowTitle, 0, false, false),
        new ThemeDescriptor(R.style.TwsDarkTheme_ColoredWindowTitle, 1, false, false),
        new ThemeDescriptor(R.style.TwsLightThemeInverted_ColoredWindowTitle, 0, true, false),
        new ThemeDescriptor(R.style.TwsDarkThemeInverted_ColoredWindowTitle, 1, true,false));
  }

  @Override
  public void updateChartSize() {
    //ignore
  }

  @Override
  public void updateFromRecord(Record rec) {
    // Records may arrive off the UI thread. The update is posted, and it is dropped if the
    // activity was destroyed before it ran.
    runOnUiThread(() -> {
      if (!isDestroyed()) {
        m_uiLogic.updateFromRecord(rec);
      }
    });
  }

  public void onParentOrderLoaded() {
    m_uiLogic.onParentOrderLoaded();
  }

  public void onPriceProbabilityLoaded() {
    m_uiLogic.onPriceProbabilityLoaded();
  }

  public void onParentOrderUpdated() {
    runOnUiThread(() -> m_uiLogic.updateButtons());
  }

  public void onSubmitPressed() {
    // Depends on m_subscription having been set by getSubscription beforehand.
    m_subscription.submitOrder();
  }

  public void onOrderSubmitted() {
    finish();
  }

  public void updateSnapshotButton() {
    m_uiLogic.updateSnapshotButton();
  }

  @Override
  public IChartPaintCallback getChartPaintCallback() {
    return m_uiLogic.getChartPaintCallback();
  }

  @Override
  public boolean allowShowNavMenu() {
    return false;
  }

  @Override
  public boolean supportsTheming() {
    return true;
  }

  @Override
  public int customTitleLayoutId() {
    return R.layout.window_title_default_back;
  }

  @Override
  public boolean subscribeInBind() {
    return true;
  }

  @Override public boolean configItemsPresent() {
    return AllowedFeatures.allowFeedback();
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked throwable leave without a throws clause. The method never
    // returns normally; its RuntimeException return type only lets callers write "throw
    // rethrow(t)".
    throw (T) thrown;
  }
}
