/*
 * Shows the option exercise list of portfolio positions, with a filter pill, a column chooser
 * button and, outside the portfolio container, an account chooser. The filter view model created
 * in onCreateGuarded is observed in onViewCreatedGuarded. Each state updates the filter label, and
 * a pending apply event makes the list subscription resubscribe before the event is acknowledged.
 * The extraListener is attached to the table adapter between resume and pause. It reads the table
 * model's list state to switch among the progress bar, the list and an empty-state message worded
 * for the current filter. Tapping a position opens an actions sheet for that contract.
 */
package atws.activity.exercise;

import amc.table.ListState;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import atws.activity.columnchooser.WebAppColumnsChooserActivity;
import atws.activity.main.RootContainerActivity;
import atws.activity.portfolio.BaseOptionsListFragment;
import atws.activity.portfolio.PortfolioContainerFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.i18n.L;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.ui.component.AccountChooserAdapter;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.util.BaseUIUtil;

import control.Control;

import org.json.JSONException;

import portfolio.Position;

/**
 * "Option Exercise" screen
 */
public class OptionExerciseListFragment extends BaseOptionsListFragment<OptionExerciseListSubscription> implements
        RootContainerActivity.IRootContainerFragment {

    /**
     * Created at most once, and only when the fragment is not hosted in a
     * PortfolioContainerFragment; otherwise it stays null, so each lifecycle call checks it first.
     */
    protected AccountChooserAdapter m_accountChooser;
    /**
     * Set in onCreateGuarded only when an activity is attached. onViewCreatedGuarded and
     * extraListener use it without a null check, so its creation must come before them.
     */
    private OptionExerciseFilterViewModel m_filterViewModel;
    /**
     * extraListener toggles m_recyclerView, m_emptyStateContainer and m_progressBarContainer so
     * that, for each list state it handles, exactly one of the three is visible; m_tvEmptyState
     * holds the empty-state message.
     */
    private OneWayScrollPaceableRecyclerView m_recyclerView;
    private ViewGroup m_emptyStateContainer;
    private TextView m_tvEmptyState;
    private ViewGroup m_progressBarContainer;

    /**
     * Returns the layout from BaseLayoutManager.getOptionExerciseLayout, the same source the table
     * model uses for its market data fields; the column chooser button passes it on.
     */
    @Override
    public Layout getColumnLayout() {
        return BaseLayoutManager.getOptionExerciseLayout();
    }

    @Override
    public void onViewCreatedGuarded(final View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // Inside the portfolio container no account chooser is added here.
        if  (!(getParentFragment() instanceof PortfolioContainerFragment)) {
            setAccountChooser();
        }
        m_recyclerView = view.findViewById(R.id.option_exercise_list);
        m_emptyStateContainer = view.findViewById(R.id.emptyStateContainer);
        m_tvEmptyState = view.findViewById(R.id.tvEmptyState);
        m_progressBarContainer = view.findViewById(R.id.progressBarContainer);
        final TextView currentFilterView = view.findViewById(R.id.tvCurrentFilter);
        // Registered against the view's lifecycle owner rather than the fragment's.
        m_filterViewModel.addStateObserver(getViewLifecycleOwner(), (OptionExerciseFilterViewState state) -> {
            switch (state.getSelectedOptionFilter()) {
                case STRATEGY:
                    currentFilterView.setText(L.getString(R.string.GROUPED_BY_STRATEGY));
                    break;
                case LONG_AND_SHORT:
                    currentFilterView.setText(L.getString(R.string.LONG_AND_SHORT_POSITIONS));
                    break;
                case UPCOMING_EXP_AND_DIV:
                    currentFilterView.setText(L.getString(R.string.UPCOMING_EXP_AND_DIV));
                    break;
                case EXP_IN_DAYS:
                    // The days label needs the stored day count; without user storage the label
                    // keeps its previous text.
                    IUserPersistentStorage storage = UserPersistentStorage.instance();
                    if (storage != null) {
                        currentFilterView.setText(L.getString(R.string.EXPIRING_IN_X_DAYS, storage.optionExerciseExpiringInDays()));
                    }
                    break;
            }
            // OptionExerciseListLogic builds its filter capability from the filter id in user
            // storage, so resubscribing is the step that sends a request with the stored filter.
            // The event is then acknowledged through applyOptionFilterEventReceived.
            if (state.getApplyOptionFilterEvent() != null) {
                OptionExerciseListSubscription subscription = (OptionExerciseListSubscription) getSubscription();
                if (subscription != null) {
                    subscription.resubscribe();
                } else {
                    logger().err(".m_filterSpinner.setOnItemSelectedListener can't resubscribe. Subscription was not found");
                }
                m_filterViewModel.applyOptionFilterEventReceived();
            }
        });

        final ViewGroup optionFilterPill = view.findViewById(R.id.optionFilterPill);
        optionFilterPill.setOnClickListener(clickedView -> {
            if (getActivity() != null) {
                FragmentManager fragmentManager = getChildFragmentManager();
                String filterBottomSheetTag = "OptionExerciseFilterBottomSheetDialogFragment";
                // The tag lookup stops repeated taps from showing a second filter sheet while one
                // is already in the child fragment manager.
                if (fragmentManager.findFragmentByTag(filterBottomSheetTag) == null) {
                    OptionExerciseFilterBottomSheetDialogFragment.Companion.newInstance().show(fragmentManager, filterBottomSheetTag);
                }
            }
        });

        final ImageButton manageColoumsImageButton = view.findViewById(R.id.manageColoumsImageButton);
        manageColoumsImageButton.setOnClickListener(view1 -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Starts the column chooser for a result on the hosting activity, using this
                // screen's layout.
                WebAppColumnsChooserActivity.startActivityForResult(activity, getColumnLayout());
            }
        });
    }

    /**
     * Creates the general account chooser only on the first call that finds both a context and the
     * container. If either is missing, nothing is created and a later call can try again.
     */
    private void setAccountChooser() {
        ViewGroup accountSelectorContainer = (ViewGroup) findViewById(R.id.account_selector_container);
        if (m_accountChooser == null) {
            Context context = getContext();
            if (context != null && accountSelectorContainer != null) {
                m_accountChooser = AccountChooserAdapter.createGeneralAccountChooserAdapter(context);
                m_accountChooser.setSendRequest(false);
                m_accountChooser.addIntoContainer(accountSelectorContainer);
            }
        }
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);
        if (getActivity() != null) {
            // Scoped to this fragment through ViewModelProvider(this).
            m_filterViewModel = new ViewModelProvider(this).get(OptionExerciseFilterViewModel.class);
        }
    }

    @Override
    public OptionExerciseListSubscription createSubscription(BaseSubscription.SubscriptionKey _key, Object... args) {
        // The subscription is created with a null table model, and any extra args are ignored.
        return new OptionExerciseListSubscription(null, _key);
    }

    @Override
    public void onPositionClickAction(Position position) {
        // Wraps the tapped position in a ContractSelectedParcelable and shows the action sheet as
        // a child fragment.
        OptionExerciseActionsBottomSheetFragment.showOptionExerciseActionSheet(
                getChildFragmentManager(),
                ContractSelectedParcelable.createFromPosition(position));
    }

    @Override
    public String getTitle() {
        // The title mentions rolling only when the option roll feature is allowed.
        if (Control.instance().allowedFeatures().allowOptionRoll()) {
            return L.getString(R.string.OPTION_EXERCISE_ROLL);
        } else {
            return L.getString(R.string.OPTION_EXERCISE);
        }
    }

    @Override
    public void onResumeGuarded() {
        // The account chooser resumes before the base class, and the adapter listener is added
        // after it; onPauseGuarded keeps the same order.
        if (m_accountChooser != null) {
            m_accountChooser.onResume();
        }
        super.onResumeGuarded();
        ((BaseFixedColumnTableRowAdapter) adapter()).addExtraListener(extraListener);
    }

    @Override
    public void onPauseGuarded() {
        if (m_accountChooser != null) {
            m_accountChooser.onPause();
        }
        super.onPauseGuarded();
        ((BaseFixedColumnTableRowAdapter) adapter()).removeExtraListener(extraListener);
    }

    /**
     * Runs on adapter extra notifications between resume and pause. It does nothing until the
     * adapter has a table model, and list states other than the three below leave visibility
     * unchanged.
     */
    private final Runnable extraListener = () -> {
        final OptionExerciseListTableModel optionExerciseListTableModel = (OptionExerciseListTableModel)adapter().tableModel();
        if (optionExerciseListTableModel != null) {
            final ListState listState = optionExerciseListTableModel.listState();
            if (listState == ListState.LOADING) {
                BaseUIUtil.visibleOrGone(m_emptyStateContainer, false);
                BaseUIUtil.visibleOrGone(m_recyclerView, false);
                BaseUIUtil.visibleOrGone(m_progressBarContainer, true);
            }
            if (listState == ListState.LOADED) {
                BaseUIUtil.visibleOrGone(m_emptyStateContainer, false);
                BaseUIUtil.visibleOrGone(m_recyclerView, true);
                BaseUIUtil.visibleOrGone(m_progressBarContainer, false);
            }
            if (listState == ListState.EMPTY) {
                BaseUIUtil.visibleOrGone(m_progressBarContainer, false);
                BaseUIUtil.visibleOrGone(m_emptyStateContainer, true);
                BaseUIUtil.visibleOrGone(m_recyclerView, false);
                // The message stays as initialised here when there is no filter state or, for the
                // days filter, no user storage.
                String emptyText = "";
                OptionExerciseFilterViewState state = m_filterViewModel.getCurrentState();
                if (state != null) {
                    switch (state.getSelectedOptionFilter()) {
                        case STRATEGY:
                        // STRATEGY and LONG_AND_SHORT share the general empty message.
                        case LONG_AND_SHORT:
                            emptyText = L.getString(R.string.OPTIONS_LIST_EMPTY_TEXT_GENERAL);
                            break;
                        case UPCOMING_EXP_AND_DIV:
                            emptyText = L.getString(R.string.OPTIONS_LIST_EMPTY_TEXT_UPCOMING_EXP_DIV);
                            break;
                        case EXP_IN_DAYS:
                            IUserPersistentStorage storage = UserPersistentStorage.instance();
                            if (storage != null) {
                                // For example, a stored count of 7 is formatted into the
                                // days-till-expiry message.
                                int daysCount = storage.optionExerciseExpiringInDays();
                                emptyText = L.getString(R.string.OPTIONS_LIST_EMPTY_TEXT_DAYS_TILL_EXP, daysCount);
                            }
                            break;
                    }
                }
                m_tvEmptyState.setText(emptyText);
            }
        }
    };

    @Override
    public String loggerName() {
        return "OptionExerciseListFragment";
    }
}
