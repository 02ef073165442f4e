/*
 * Base fragment for portfolio tables: it builds a fixed-column recycler view, sends row taps
 * either to row expansion or to contract details, and places a web widget fragment inside a row's
 * view holder. The widget reference is stored in the subscription. This fragment tracks the host
 * item view id and a reset flag, which tell WebAppViewHolder.attachFragment when to add the widget
 * again. An inner scroll listener passes the first visible position to subclasses through
 * onViewportPositionChanged. It is blocked while paused or after state is saved, and during a
 * fling it waits for the idle state before reporting. An account change resets the widget and, if
 * the fragment is not visible, marks its subscription unsubscribed.
 */
package atws.activity.portfolio;

import account.IAccountListener;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import atws.activity.base.IBaseFragment;
import atws.app.R;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ExpandedRowSubscription;
import atws.shared.activity.configmenu.IPageConfigurable;
import atws.shared.i18n.L;
import atws.shared.ui.table.CtExpanderDataProvider;
import atws.shared.ui.table.DividerItemDecoration;
import atws.shared.ui.table.FixedColumnTableLayoutManager;
import atws.shared.ui.table.IScrollable;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.util.ActivityRequestCodes;
import atws.shared.util.ContractDetailsUtils;
import atws.ui.table.TableListFragment;

import com.connection.util.BaseUtils;

import control.AllowedFeatures;
import control.Control;

import java.util.Collections;

import kotlin.Unit;

import org.json.JSONException;

import portfolio.Position;

import scanner.CodeText;

import utils.S;
import utils.TwsLocalBroadcastObserver;

public abstract class BasePortfolioFragment<BPFS extends BasePortfolioFragmentSubscription> extends TableListFragment<BPFS> implements IBasePortfolioTableContext, ExpandedRowSubscription.IExpandedRowDataReceiver, IScrollable, IPageConfigurable {

    /**
     * Starts blocked, because m_blocked defaults to true, and stays blocked until
     * onViewCreatedGuarded or regained window focus unblocks it.
     */
    private final PortfolioScrollListener m_onScrollListener = new PortfolioScrollListener();

    /**
     * Resets the finlens widget when the account changes.
     */
    private final IAccountListener m_accountListener = currentAcct -> {
        resetWidget();
        // A hidden fragment only has its subscription flagged as not subscribed; see unsubscribe,
        // which makes no data calls.
        if (!states().visible()) {
            unsubscribe();
        }
    };

    /**
     * Set by WebAppViewHolder.attachFragment and cleared by its onPause, so onPauseGuarded only
     * detaches a widget that this fragment attached.
     */
    private OnPauseListener m_pauseListener = null;
    /**
     * Widget attached by the view holder; onActivityResultGuarded uses it so the widget receives
     * each result only once.
     */
    private PortfolioWebFragment m_finlensWidget;
    /**
     * Id of the item view that hosts the widget; -1 means none, so the next attachFragment call on
     * a visible fragment adds the widget again.
     */
    private int m_widgetLastViewItemId = -1;
    /**
     * Set on every scroll-to-top broadcast, even when no recycler view exists yet; protected so
     * subclasses can read it.
     */
    protected boolean m_scrollToTopRequested;
    private OneWayScrollPaceableRecyclerView m_recyclerView;
    /**
     * True after resetWidget and false after saveWidget; while true, attachFragment builds a new
     * widget fragment instead of reusing the stored one.
     */
    private boolean m_resetWidget;

    public SwipeRefreshLayout getSwipeRefresh() {
        // Looked up on each call rather than cached.
        return (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public IBasePortfolioSubscription getBasePortfolioSubscription() {
        // The cast holds for BasePortfolioFragmentSubscription, which implements
        // IBasePortfolioSubscription.
        return (IBasePortfolioSubscription) getSubscription();
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // Paired with removeAccountListener in onDestroyGuarded, so the listener lives until the
        // fragment is destroyed, not just its view.
        Control.instance().addAccountListener(m_accountListener);
        // Undoes any block left by onPauseGuarded or onSaveInstanceGuarded.
        m_onScrollListener.blocked(false);
        // Registered on the view lifecycle owner, so the broadcast handling is tied to the view
        // rather than to the fragment.
        getViewLifecycleOwner().getLifecycle()
                .addObserver(
                        new TwsLocalBroadcastObserver(Collections.singletonList("atws.SCROLL_UP_ACTION"), (ctx, intent) -> {
                            OneWayScrollPaceableRecyclerView recyclerView = getRecyclerView();
                            m_scrollToTopRequested = true;
                            if (recyclerView != null) {
                                recyclerView.smoothScrollToPosition(-10);
                            }
                            return Unit.INSTANCE;
                        })
                );
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses an existing root view if there is one; layoutResId is inflated only when none
        // exists.
        View view = rootView();
        return view == null ? inflater.inflate(layoutResId(), container, false) : view;
    }

    @Override
    public void onDestroyGuarded() {
        Control.instance().removeAccountListener(m_accountListener);
        super.onDestroyGuarded();
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        // Each child fragment that implements IBaseFragment gets the result. The widget is added
        // through the activity's fragment manager, so it may not be among the children; this flag
        // makes sure it is called exactly once either way.
        boolean onActivityResultCalledFromChild = false;
        for (Fragment fr : getChildFragmentManager().getFragments()) {
            if (fr instanceof IBaseFragment) {
                ((IBaseFragment) fr).onActivityResultGuarded(requestCode, resultCode, data);
                if (fr == m_finlensWidget) {
                    onActivityResultCalledFromChild = true;
                }
            }
        }
        if (!onActivityResultCalledFromChild && m_finlensWidget != null) {
            m_finlensWidget.onActivityResultGuarded(requestCode, resultCode, data);
        }

        // Notify the expanded row subscription if the column layout of this table was edited
        if (data != null && requestCode == ActivityRequestCodes.REQUEST_EDIT_COLUMNS
                && BaseUtils.equals(data.getStringExtra("atws.layout_id"), getColumnLayout().layoutId())) {
            // the rows and the header are made again with the layout's new columns
            if (m_recyclerView != null) {
                // Setting the same adapter again makes RecyclerView drop its current view holders
                // and bind new ones.
                m_recyclerView.setAdapter(m_recyclerView.getAdapter());
            }
            BasePortfolioFragmentSubscription subscription = getSubscription();
            if (subscription != null) {
                ExpandedRowSubscription childSubscription = subscription.expandedRowSubscription();
                if (childSubscription != null) {
                    // The child learns of the new layout first, and only then decides whether
                    // market data must be resubscribed.
                    childSubscription.onColumnLayoutChanged();
                    childSubscription.resubscribeMktDataIfNeeded();
                }
            }
        }
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKeyImpl(String action, BaseSubscription.SubscriptionKey actionKey, int objectId) {
        // With the default true, the key is the PORTFOLIO parent key built from actionKey, and
        // action and objectId are ignored. Subclasses that return false get the superclass key.
        return useStaticSubscriptionKey() ? SubscriptionMgr.PORTFOLIO.parentKey(actionKey) : super.createSubscriptionKeyImpl(action, actionKey, objectId);
    }

    /**
     * Regaining focus unblocks the scroll listener; losing focus leaves its state unchanged.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            onScrollListener().blocked(false);
        }
    }

    @Override
    public void onPauseGuarded() {
        // Blocked before the widget is detached and before super runs, so no viewport updates
        // reach subclasses while pausing.
        onScrollListener().blocked(true);
        if (m_pauseListener != null) {
            m_pauseListener.onPause();
        }
        super.onPauseGuarded();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        super.onSaveInstanceGuarded(outState);
        // Blocked after the state save, so later scroll callbacks do not reach
        // onViewportPositionChanged.
        m_onScrollListener.blocked(true);
    }

    /**
     * Initializes the recycler view without fixed columns.
     */
    public OneWayScrollPaceableRecyclerView initRecyclerView() {
        return initRecyclerView(0);
    }

    public OneWayScrollPaceableRecyclerView initRecyclerView(int fixedColumnsCount) {
        // Cached here because getRecyclerView returns only this field. scrollTo and
        // resetHorizontalScroll therefore need initRecyclerView to have run first.
        m_recyclerView = (OneWayScrollPaceableRecyclerView) super.getRecyclerView();
        if (m_recyclerView == null) {
            throw new IllegalStateException("Recycler view was not found");
        }

        // The first fixedColumnsCount columns are handled as fixed by the layout manager; the
        // max_scroll dimension is passed in pixels.
        FixedColumnTableLayoutManager layoutManager = new FixedColumnTableLayoutManager(getContext(), L.getDimensionPixels(R.dimen.max_scroll), fixedColumnsCount);
        m_recyclerView.setLayoutManager(layoutManager);
        // A fixed size means item changes do not re-measure the RecyclerView; a null animator
        // makes rebinds happen in place without change animations.
        m_recyclerView.setHasFixedSize(true);
        m_recyclerView.setItemAnimator(null);

        // Hook that subclasses can override; the default adds dividers.
        if (addDividerItemDecoration()) {
            m_recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        }

        return m_recyclerView;
    }

    @Override
    public Activity activity() {
        return getActivity();
    }

    @Override
    public void onPositionItemClick(int realPosition, BaseTableRow row, Position position) {
        // Null and dummy positions are logged and ignored, so neither expansion nor contract
        // details happen for them.
        if (position == null) {
            logger().err(".onPositionItemClick absent position");
            return;
        }
        if (position.isDummy()) {
            logger().err("onPositionItemClick. Dummy position:" + position.tags());
            return;
        }
        // Impact builds always open contract details. Otherwise, tapping a collapsed expandable
        // row expands it, and tapping it again once expanded opens details; a row that cannot
        // expand opens details at once.
        if (AllowedFeatures.impactBuild()) {
            onPositionClickAction(position);
        } else if (!row.couldBeExpanded() || row.expanded()) {
            onPositionClickAction(position);
        } else {
            adapter().expandRow(realPosition);
        }
    }

    @Override
    public void onPositionClickAction(Position position) {
        openContractDetails(position);
    }

    public void openContractDetails(final Position position) {
        // The subscription decides through ContractDetailsOpenLogic when to run this callback,
        // which starts the contract details activity.
        getSubscription().openContractDetails(position, () -> ContractDetailsUtils.openContractDetailsActivityFromPosition(getActivity(), position));
    }

    @Override
    public void onExpandedRowDataUpdate(CtExpanderDataProvider dataProvider) {
        adapter().onExpandedRowDataUpdate(dataProvider);
    }

    public void resetHorizontalScroll() {
        // Scrolls back by the current offset: an offset of 240 gives scrollBy(-240, 0), which
        // returns to 0. Needs initRecyclerView to have run.
        m_recyclerView.scrollBy(-m_recyclerView.computeHorizontalScrollOffset(), 0);
    }

    /**
     * Marks the subscription as not subscribed.
     */
    public void unsubscribe() {
        BaseSubscription subscription = getSubscription();
        if (subscription != null) {
            // Only the flag changes; model data is not unsubscribed here.
            subscription.setSubscribed(false);
        }
    }

    @Override
    public void scrollTo(int scrollPosition) {
        // Uses the field cached by initRecyclerView.
        m_recyclerView.scrollToRow(scrollPosition);
    }

    @Override
    public View findViewById(int viewId) {
        return super.findViewById(viewId);
    }

    public void resetWidget() {
        // Assumes a subscription exists. The removal allows state loss, so it can run after the
        // state is saved.
        BasePortfolioFragmentSubscription model = getSubscription();
        PortfolioWebFragment widget = model.portfolioWebWidget();
        if (widget != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(widget).commitAllowingStateLoss();
            widget.onReset();
        }

        // Set even when no widget was stored, so the next attachFragment always builds a new
        // widget.
        m_resetWidget = true;
        model.portfolioWebWidget(null);
    }

    public void saveWidget(PortfolioWebFragment widget) {
        BasePortfolioFragmentSubscription model = getSubscription();
        model.portfolioWebWidget(widget);
        // Clears the reset flag, so later binds reuse this stored widget.
        m_resetWidget = false;
    }

    public boolean addDividerItemDecoration() {
        return true;
    }

    /**
     * Single callback that WebAppViewHolder registers so onPauseGuarded can detach the widget.
     */
    public interface OnPauseListener {
        void onPause();
    }

    /**
     * Its layoutId is compared with the layout id returned from the edit-columns screen.
     */
    public abstract Layout getColumnLayout();

    @Override
    public OneWayScrollPaceableRecyclerView getRecyclerView() {
        return m_recyclerView;
    }

    @Override
    public abstract int getViewportRowsCount();

    /**
     * Inflated only when onCreateViewGuarded finds no existing root view.
     */
    public abstract int layoutResId();

    @Override
    public int listId() {
        return R.id.portfolio_list;
    }

    @Override
    public boolean needMarketDataAvailabilityUpdates() {
        return true;
    }

    public PortfolioScrollListener onScrollListener() {
        return m_onScrollListener;
    }

    /**
     * Receives the first visible item index from PortfolioScrollListener.
     */
    public abstract void onViewportPositionChanged(int firstVisiblePosition);

    @Override
    public void showDataAvailabilityDialog(String title, CodeText codeText) {

    }

    /**
     * Default true selects the shared PORTFOLIO parent key in createSubscriptionKeyImpl.
     */
    public boolean useStaticSubscriptionKey() {
        return true;
    }

    @Override
    public abstract void viewportSynch(boolean cancel);

    /**
     * Turns list scroll callbacks into onViewportPositionChanged calls, skipping them while
     * blocked and deferring them during a fling.
     */
    public class PortfolioScrollListener implements AbsListView.OnScrollListener {
        /**
         * Blocked while paused; unblocked when the view is created or the window regains focus.
         */
        public boolean m_blocked = true;

        /**
         * Last reported scroll state.
         */
        public int m_lastState;

        /**
         * Set when a scroll callback arrives during a fling; the position is then reported once
         * when scrolling goes idle.
         */
        public boolean m_flingBlock;

        public void blocked(boolean blocked) {
            m_blocked = blocked;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            m_lastState = scrollState;

            // Example: during a fling, every onScroll sets this flag and reports nothing. When the
            // state changes to IDLE, the view's first visible position is reported once and the
            // flag is cleared.
            if (m_flingBlock && (m_lastState == SCROLL_STATE_IDLE)) {
                m_flingBlock = false;
                onScroll(view.getFirstVisiblePosition());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // While blocked, the fling flag is not touched either.
            if (m_blocked) {
                return;
            }
            if (m_lastState == SCROLL_STATE_FLING) {
                m_flingBlock = true;
            } else {
                m_flingBlock = false;
                onScroll(firstVisibleItem);
            }
        }

        /**
         * Final, so every path ends in onViewportPositionChanged.
         */
        public final void onScroll(int firstVisibleItem) {
            onViewportPositionChanged(firstVisibleItem);
        }
    }

    /**
     * Row view holder that hosts the widget fragment. Each instance gets a generated view id, so
     * the fragment transaction targets this item view as its container.
     */
    public class WebAppViewHolder extends RecyclerView.ViewHolder implements BasePortfolioFragment.OnPauseListener {

        public WebAppViewHolder(View itemView) {
            super(itemView);
            itemView.setId(View.generateViewId());
        }

        public void attachFragment() {
            BasePortfolioFragmentSubscription model = getSubscription();
            PortfolioWebFragment widgetFragment = model.portfolioWebWidget();

            // Attaches when a reset was requested, or when the fragment is visible and the
            // widget's last host id differs from this item's id. For example, on the first bind
            // the id is -1, which differs, so the widget is attached.
            if (m_resetWidget || (isVisible() && m_widgetLastViewItemId != itemView.getId())) {
                // Otherwise the stored widget is reused and moved into this item's view.
                if (m_resetWidget || widgetFragment == null) {
                    try {
                        widgetFragment = PortfolioWebFragment.class.newInstance();
                    } catch (Exception e) {
                        S.err("WebAppViewHolder.attachFragment can't instantiate fragment for class: " + PortfolioWebFragment.class);
                        return;
                    }
                }

                FragmentActivity activity = getActivity();
                if (activity != null) {
                    int viewId = itemView.getId();
                    // Remove and add are each committed at once, so the fragment leaves any
                    // earlier container before it is added under this item's id. Both commits
                    // allow state loss.
                    activity.getSupportFragmentManager().beginTransaction().remove(widgetFragment).commitNowAllowingStateLoss();
                    activity.getSupportFragmentManager().beginTransaction().add(viewId, widgetFragment).commitNowAllowingStateLoss();

                    // Set it only if the fragment was added successfully.
                    m_finlensWidget = widgetFragment;
                    // Stores the widget in the subscription and clears m_resetWidget.
                    saveWidget(widgetFragment);

                    m_widgetLastViewItemId = viewId;
                    // Registers itself so the next onPauseGuarded detaches this widget.
                    m_pauseListener = this;
                }
            }
        }

        @Override
        public void onPause() {
            // Unregisters itself and removes the widget. The widget stays stored in the
            // subscription, and the id reset makes the next attachFragment add it again.
            m_pauseListener = null;
            if (m_finlensWidget != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(m_finlensWidget).commitAllowingStateLoss();
                m_widgetLastViewItemId = -1;
            }
        }
    }
}
