/*
 * Hosts the trade launchpad bottom sheet and its recents list. getSubscription looks up
 * SubscriptionMgr with a key built from the runtime class name, creates a subscription through
 * createSubscription if none is found, and caches the result. onViewCreated calls initUI before
 * initAdapter because the adapter is set on the RecyclerView that initUI finds. Lifecycle
 * callbacks go to a BaseFragmentLogic created in onCreate. Click handlers for orders, recurring
 * investments, search and contract details start the matching screen and dismiss the sheet.
 */
package atws.activity.portfolio;

import amc.persistent.QuotePersistentItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragmentLogic;
import atws.activity.liveorders.ITradeLaunchpadProcessor;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.interfaces.SharedFactory;
import atws.shared.logos.CompanyLogoLoader;
import atws.shared.orderstrades.OrdersTradesPageType;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.ssoserver.AssoAuthenticator;
import atws.shared.ui.TwsBottomSheetDialogFragment;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.IBaseCallBack;
import atws.shared.util.OrdersTradesIntentBuilder;
import atws.shared.util.QueryContractStarter;

import control.Control;
import control.Record;

import java.util.List;

/**
 * Trade launchpad bottom sheet UI
 * Contains recents list
 */
public abstract class BaseTradeLaunchpadFragment<T extends BaseTradeLaunchpadSubscription> extends TwsBottomSheetDialogFragment implements IBaseTradeLaunchpadFragment {

    protected View m_content;
    private BaseFragmentLogic m_logic;
    private View m_recentPanel;
    protected BaseRecentAdapter m_recentsAdapter;
    private RecyclerView m_recentRecyclerView;

    /**
     * The key comes from getClass().getName(), so each concrete subclass looks up its own
     * subscription, and instances of the same subclass look up the same one.
     */
    private final BaseSubscription.SubscriptionKey m_subscriptionKey = new BaseSubscription.SubscriptionKey(getClass().getName());
    protected T m_subscription;
    public static final CompanyLogoLoader.CompanyLogoType RECENT_COMPANY_LOGO_TYPE = CompanyLogoLoader.CompanyLogoType.WHITE;

    public static final String TAG = "trade_launchpad";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_logic = new BaseFragmentLogic(this);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the subclass; it is not attached to the container here, because
        // the dialog attaches the returned view.
        m_content = inflater.inflate(layoutId(), container, false);
        return m_content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        initAdapter();
    }

    public void initUI() {
        m_recentRecyclerView = m_content.findViewById(R.id.recents_list);
        m_recentRecyclerView.setHasFixedSize(true);
        // With no item animator, notifyItemChanged from updateFromRecord repaints a row in place
        // without change animations.
        m_recentRecyclerView.setItemAnimator(null);
    }

    public void showRecentPanel(int count, boolean emptyViewport) {
        // Only the count matters here: zero hides the panel with GONE, and any other value shows
        // it.
        BaseUIUtil.visibleOrGone(m_recentPanel, count != 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        m_logic.onResume();
        RecurringInvestmentManager rim = RecurringInvestmentManager.instance();
        rim.updateRecurringInvestmentsDataIfNeeded(requireContext());
    }

    private void initAdapter() {
        T sub = getSubscription();
        // getSubscription returns null only if createSubscription does; in that case the adapter,
        // click listener and panel stay unset.
        if (sub == null) {
            return;
        }
        final List<Record> recents = sub.recentList();
        m_recentsAdapter = createRecentAdapter(recents, requireContext(), sub);
        m_recentRecyclerView.setAdapter(m_recentsAdapter);
        // A tap on a recent row opens contract details for that record.
        m_recentsAdapter.setOnItemClickListener((adapter, item, view) -> openContractDetails( (Record) item));
        // The panel is found after the adapter is set and before showRecentPanel uses it.
        m_recentPanel = m_content.findViewById(R.id.recent_panel);
        showRecentPanel(recents.size(), false);
    }

    public void updateAdapter() {
        T sub = getSubscription();
        // With no subscription the count is zero, which hides the panel.
        int count = sub !=null ? sub.recentList().size() : 0;
        showRecentPanel(count, false);
        if (m_recentsAdapter != null) {
            m_recentsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        m_logic.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        m_logic.onStop();
    }

     @Override
    public void onDestroyView() {
        super.onDestroyView();
        m_logic.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        m_logic.onSaveInstanceState();
    }

    public void ordersAndTradesClickProcessing(OrdersTradesPageType tabType) {
        BaseActivity activity = (BaseActivity) getActivity();

        // The hosting activity gets the first chance to handle the tab; if it returns true,
        // nothing more is opened here. The sheet is dismissed on every path.
        if (activity instanceof ITradeLaunchpadProcessor && ((ITradeLaunchpadProcessor) activity).processTradeLaunchpadClick(tabType)) {
            // Order and Trades request processed by activity, nothing to do here.
        } else if (activity != null) {
            openTransactions(tabType, activity);
        } else {
            logger().err("Can't open transactions screen, activity is null");
        }
        dismiss();
    }

    public void openTransactions(OrdersTradesPageType tabType, BaseActivity activity) {
        // The transactions screen opens outside the root and with a transparent flag.
        final Intent launcherIntent = new OrdersTradesIntentBuilder(tabType).openInRoot(false).transparent(true).build(activity);
        activity.startActivity(launcherIntent);
    }

    public void recurringClickProcessing() {
        RecurringInvestmentManager rm = RecurringInvestmentManager.instance();
        int count = rm.recurringInvestmentCount();
        // With no recurring investments the SSO browser opens; otherwise the RECURRING tab opens
        // through ordersAndTradesClickProcessing, which also dismisses.
        if (count == 0) {
            Activity activity = getActivityIfSafe();
            if (activity != null) {
                AssoAuthenticator.openBrowser(activity, RecurringInvestmentManager.prepareSSOAction());
                dismiss();
            } else {
                logger().err(".recurringClickProcessing Error occurred. Activity is null");
            }
        } else {
            ordersAndTradesClickProcessing(OrdersTradesPageType.RECURRING);
        }
    }

    public void startSearchScreenForOrder(final char ticker) {
        // The callback receives the activity as its parameter and starts the order-creation search
        // for the given ticker; a null parameter is skipped.
        IBaseCallBack onDone = param -> {
            Context activity = (Context)param;
            if (activity != null) {
                activity.startActivity(QueryContractStarter.searchIntentForOrderCreation(activity, ticker, null, false));
            }
        };

        // The sheet is dismissed first, whatever happens next.
        dismiss();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // For an account that is not pending, full authentication may run before the callback;
            // otherwise the callback runs at once.
            if (Control.instance().notPendingAccount()) {
                RoRwSwitchLogic.startFullAuthIfNeeded(activity, onDone);
            } else {
                onDone.done(activity);
            }
        } else {
            logger().err(".startSearchScreenForOrder failed. Activity is null");
        }
    }

    public abstract void startSearchScreenForContractDetails();

    public void openContractDetails(Record rec) {
        // The details screen gets the contract's conid/exchange, security type and underlying
        // through the "atws.contractdetails.data" extra.
        final QuotePersistentItem securityItem = new QuotePersistentItem(rec.conidExchObj());
        securityItem.secType(rec.secType());
        securityItem.underlying(rec.underlying());
        Activity activity = getActivity();
        if (activity != null) {
            Intent openDetailsScreen = new Intent(activity, SharedFactory.getClassProvider().getContractDetailsActivity());
            openDetailsScreen.putExtra("atws.contractdetails.data", new ContractSelectedParcelable(securityItem));
            activity.startActivity(openDetailsScreen);
        } else {
            logger().err(".openContractDetails failed. Activity is null");
        }
        // Dismisses whether or not an activity was available.
        dismiss();
    }

    @Override
    public abstract void updateRecurringInvestmentData();

    @Override
    public View findViewById(int resId) {
        View result = null;
        // m_content is null until onCreateViewGuarded runs; before then the lookup logs a stack
        // trace and returns null.
        if (m_content != null) {
            result = m_content.findViewById(resId);
        } else {
            logger().err("Can not find view by id, m_rootView==null on " + this, new Exception("TRACE"));
        }
        return result;
    }

    abstract public int layoutId();

    @Override
    public T getSubscription() {
        // The result is cached, so the lookup and creation happen only while m_subscription is
        // null; setSubscription can replace it.
        if (m_subscription == null) {
            m_subscription = (T) SubscriptionMgr.getSubscriptionByKey(subscriptionKey());
            if (m_subscription == null) {
                m_subscription = createSubscription(subscriptionKey());
            }
        }
        return m_subscription;
    }

    public BaseSubscription.SubscriptionKey subscriptionKey() {
        return m_subscriptionKey;
    }

    public abstract T createSubscription(BaseSubscription.SubscriptionKey subscriptionKey);

    @Override
    public Activity getActivityIfSafe() {
        return m_logic.getActivityIfSafe();
    }

    @Override
    public String loggerName() {
        return "BaseTradeLaunchpadFragment";
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Returning false means no dialog is prepared.
        return false;  // we don't prepare dialog
    }

    @Override
    public abstract BaseTradeLaunchpadSubscription.ICounterCallback getCounterCallback();

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void updateFromRecord(Record rec) {
        // The adapter is null before initAdapter runs or when no subscription exists, and then
        // updates are ignored.
        if (m_recentsAdapter != null) {
            m_recentsAdapter.updateFromRecord(rec);
        }
    }

    public void setSubscription(T subscription) {
        m_subscription = subscription;
    }

    public abstract BaseSubscription locateSubscription();

    public abstract BaseRecentAdapter createRecentAdapter(List<Record> recent, Context context, T sub);
}
