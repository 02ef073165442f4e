/*
 * Builds the order section of contract details. It wraps its layout like
 * BaseContractDetailsFragment does, using section data from a logic object created at attach.
 * While resumed, a listener on the orders model publishes order counts to a
 * BottomSheetToHeaderViewModel owned by the parent fragment. In order mode the section title is
 * hidden. With a single order in a single-account setup, the list is hidden and that order's row
 * is handed to the header. The orders subscription is built from the fragment arguments and the
 * record set through setRecord.
 */
package atws.impact.contractdetails3.sections;

import amc.datamodel.orders.BaseOrderRow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import atws.activity.contractdetails.BottomSheetToHeaderViewModel;
import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.ContractDetailsOrdersAdapter;
import atws.app.R;
import atws.impact.contractdetails3.IContractDetailsFragmentsContainer;
import atws.impact.contractdetails3.components.ContractDetails3SectionFragLogic;
import atws.impact.contractdetails3.components.ImpactContractOrderViewHolder;
import atws.impact.contractdetails3.config.ContractDetails3SectionData;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.contractdetails.ContractOrdersAdapter;
import atws.shared.activity.liveorders.ContractLiveOrdersTableModel;
import atws.shared.activity.liveorders.LiveOrdersTableModel;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ContractDetailsUtils;

import control.AllowedFeatures;
import control.Control;

/**
 * Shows the active orders of the contract on the contract details screen in Impact UI.
 */
public class ContractDetails3OrdersFragment extends BaseContractDetailsOrdersFragment implements IContractDetailsFragment {

    /**
     * Created in onAttachGuarded. Until then, sectionData, sectionName and getLayoutResId fall
     * back to null or the sentinel.
     */
    private ContractDetails3SectionFragLogic m_fragLogic;
    /**
     * Obtained from the parent fragment's ViewModelProvider, so this instance is shared with the
     * parent.
     */
    private BottomSheetToHeaderViewModel m_headerViewModel = null;
    private View m_sectionTitle = null;
    private View m_sectionContent = null;

    /**
     * Updates the header order counts, including recurring investments, and the section visibility
     * when the orders model changes.
     */
    private final Runnable m_extraListener = () -> {
        // Recurring investments for the contract's conid are added to the total and cancelable
        // counts but not to the filled count. For example, 2 orders, 1 filled, 2 cancelable and 3
        // recurring investments publish 5, 1 and 5.
        if (m_record != null) {
            ContractLiveOrdersTableModel lit = getOrCreateSubscription().getModel();
            int rcContractRowCount =
                    RecurringInvestmentManager.instance().getRecurringInvestmentsData(m_record.conidExchObj().conid()).size();
            m_headerViewModel.getOrdersCountLiveData().setValue(new BottomSheetToHeaderViewModel.OrderData(
                    ContractDetailsUtils.getOrdersCount(lit) + rcContractRowCount,
                    ContractDetailsUtils.getFilledOrdersCount(lit),
                    ContractDetailsUtils.getCancelableOrdersCount(lit) + rcContractRowCount));
            handleVisibility();
        } else {
            logger().err("m_extraListener can't process event. Record is null");
        }
    };

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (m_rootView == null) {
            m_rootView = inflater.inflate(getLayoutResId(), container, false);
            View wrapper = null;
            if (container != null) {
                wrapper = IContractDetailsFragment.createSectionWrapperViewIfNeeded(sectionData(), inflater, container);
            } else {
                logger().err(".onCreateViewGuarded can't create wrapper container. Parent view group is null");
            }
            ViewGroup wrapperContainer = wrapper != null ? wrapper.findViewById(R.id.cd_section) : null;
            // The content is inflated against the wrapper's inner group when one exists and added
            // to it explicitly. The kept root then becomes the wrapper or, without one, the
            // content itself.
            View content = inflater.inflate(getLayoutResId(), wrapperContainer != null ? wrapperContainer : container, false);
            if (wrapperContainer != null) {
                wrapperContainer.addView(content);
            }
            m_rootView = wrapper != null ? wrapper : content;
            IContractDetailsFragment.updateMargins(content, sectionData());
            getOrCreateSubscription();
            // Title and content views are looked up across the whole root, wrapper included.
            m_sectionTitle = m_rootView.findViewById(R.id.section_title);
            m_sectionContent = m_rootView.findViewById(R.id.section_content);
        }
        // Runs on every call, outside the inflation branch, so the shared view model is always set
        // before handleVisibility can run.
        m_headerViewModel = new ViewModelProvider(requireParentFragment()).get(BottomSheetToHeaderViewModel.class);
        return m_rootView;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // The observer is tied to the view lifecycle and re-evaluates visibility whenever the
        // title mode changes.
        m_headerViewModel.getTitleModeLiveData().observe(getViewLifecycleOwner(), x -> handleVisibility());
    }

    private void handleVisibility() {
        // In order mode the title is hidden. The content is hidden only for exactly one counted
        // order in a single-account setup. For example, a count of 1 hides the list and publishes
        // the first row, while a count of 2 keeps the list shown.
        if (m_headerViewModel.isOrderMode()) {
            BaseUIUtil.visibleOrGone(m_sectionTitle, false);
            boolean singleOrder = ((BottomSheetToHeaderViewModel.OrderData) m_headerViewModel.getOrdersCountLiveData().getValue()).getOrders() == 1
                                  && Control.instance().allocatDataHolder().singleAccountSetup();
            BaseUIUtil.visibleOrGone(m_sectionContent, !singleOrder);
            // The count includes recurring investments, so a count of 1 may come with no order
            // rows. A row is only published when the model has one.
            if (singleOrder && !getOrCreateSubscription().getModel().rows().isEmpty()) {
                m_headerViewModel.getSingleOrderRowLiveData().setValue((BaseOrderRow) getOrCreateSubscription().getModel().rows().get(0));
            }
        } else {
            BaseUIUtil.visibleOrGone(m_sectionTitle, true);
            BaseUIUtil.visibleOrGone(m_sectionContent, true);
        }
    }

    @Override
    public void onResumeGuarded() {
        // The listener is registered on each resume and removed on each pause, so the header
        // counts update only while the fragment is resumed.
        getOrCreateSubscription().getModel().addExtraListener(m_extraListener);
        RecurringInvestmentManager.instance().updateRecurringInvestmentsDataIfNeeded(requireContext());
        super.onResumeGuarded();
    }

    @Override
    public void onPauseGuarded() {
        super.onPauseGuarded();
        getOrCreateSubscription().getModel().removeExtraListener(m_extraListener);
    }

    @Override
    public void onAttachGuarded(@NonNull Context context) {
        super.onAttachGuarded(context);
        m_fragLogic = new ContractDetails3SectionFragLogic(getArguments());
    }

    @Override
    public ContractDetailsOrderSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        // Arguments are required, and IllegalArgumentException is thrown without them.
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Fragment has no arguments");
        }
        ContractDetailsData data = new ContractDetailsData(arguments);
        // Uses whatever record setRecord supplied before the subscription was created, which may
        // still be null.
        return new ContractDetailsOrderSubscription(key, m_record, data);
    }

    @Override
    public ContractOrdersAdapter createOrdersAdapter(LiveOrdersTableModel model) {
        // The row layout depends on whether the HSBC UI feature is enabled.
        int layoutResId = AllowedFeatures.useHsbcUi() ? R.layout.impact_hsbc_order_row : R.layout.impact_cd_order_row;
        return new ContractDetailsOrdersAdapter(getActivity(), model, this, new ImpactOrderColumn(model), layoutResId);
    }

    @LayoutRes
    public int getLayoutResId() {
        ContractDetails3SectionData data = sectionData();
        if (data != null) {
            return data.layoutResId();
        }
        logger().err(".getLayout section descriptor is null");
        // Logs an error and returns Integer.MIN_VALUE when there is no section data.
        return Integer.MIN_VALUE;
    }

    @Override
    public String sectionName() {
        // Reads the name from the section data rather than from the logic object.
        return sectionData() != null ? sectionData().sectionName() : null;
    }

    public ContractDetails3SectionData sectionData() {
        return m_fragLogic != null ? m_fragLogic.sectionData() : null;
    }

    @Override
    public String loggerName() {
        return "ContractDetails3OrdersFragment";
    }

    /**
     * Left empty, so any container passed in is ignored.
     */
    @Override
    public void setContainer(IContractDetailsFragmentsContainer container) {
    }

    /**
     * A single column whose view holders render each order row with ImpactContractOrderViewHolder,
     * bound to the same orders model.
     */
    public static class ImpactOrderColumn extends Column {
        public final LiveOrdersTableModel m_model;

        public ImpactOrderColumn(LiveOrdersTableModel model) {
            super(100, 3, -1, new String[]{""});
            m_model = model;
        }

        @Override
        public ViewHolder createViewHolder(View view) {
            return new ImpactContractOrderViewHolder(view, true, m_model);
        }
    }
}
