/*
 * Shows the margin section of contract details: long and short initial margin and long and short
 * maintenance margin. The view binding creates four MarginInfoData4 helpers. Each helper pairs one
 * side-specific field with a shared composite field and one value TextView. On every record update
 * the whole section is hidden unless the record carries margin JSON; otherwise each helper decides
 * its own visibility and text. Subscriptions come from ContractDetails4MarginSectionSubscription,
 * which differs from the base section subscription only in its logger name.
 */
package atws.activity.contractdetails4.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails2.ContractDetailsMarketField;
import atws.activity.contractdetails4.ContractDetails4BaseFragment;
import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.FAQUtils;

import control.MktDataChangesSet;
import control.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractDetails4MarginSectionFragment extends
        ContractDetails4BaseFragment<ContractDetails4SectionSubscription> {

    /**
     * Filled in onViewCreatedGuarded and cleared in onDestroyViewGuarded, so the helpers never
     * keep views of a destroyed layout and a re-created view does not add a second set.
     */
    private final List<MarginInfoData4> m_marginDataList = new ArrayList<>();

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup mainContainer, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contract_details_4_margin_section, mainContainer, false);
    }

    @Override
    public void onViewCreatedGuarded(@NonNull View view, @Nullable Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        // Wires the info icon to the margin FAQ entry.
        FAQUtils.setupViewForFAQ_WL(view.findViewById(R.id.margin_info_icon), "android_margin_info", null, true);

        // Each long/short field shares its composite with its counterpart. For example, long and
        // short initial both fall back to MARGIN_INITIAL.
        m_marginDataList.addAll(Arrays.asList(
                new MarginInfoData4(view, ContractDetailsMarketField.MARGIN_INITIAL_LONG, ContractDetailsMarketField.MARGIN_INITIAL, R.id.long_initial_value),
                new MarginInfoData4(view, ContractDetailsMarketField.MARGIN_INITIAL_SHORT, ContractDetailsMarketField.MARGIN_INITIAL, R.id.short_initial_value),
                new MarginInfoData4(view, ContractDetailsMarketField.MARGIN_MAINTENANCE_LONG, ContractDetailsMarketField.MARGIN_MAINTENANCE, R.id.long_maintenance_value),
                new MarginInfoData4(view, ContractDetailsMarketField.MARGIN_MAINTENANCE_SHORT, ContractDetailsMarketField.MARGIN_MAINTENANCE, R.id.short_maintenance_value)
        ));
    }

    @Override
    public void onDestroyViewGuarded() {
        // Cleared before super so that no update reaches TextViews of the view being torn down.
        m_marginDataList.clear();
        super.onDestroyViewGuarded();
    }

    @Override
    public void updateFromRecordUi(Record rec, MktDataChangesSet changeSet) {
        // The margin JSON is used only as a presence flag here; the helpers read their values
        // through the market fields.
        JSONObject margin = rec.margin();

        // The section's root view is hidden when there is no margin data and shown again as soon
        // as a later record has it.
        BaseUIUtil.visibleOrGone(getView(), margin != null);

        if (margin == null) {
            return;
        }

        for (MarginInfoData4 marginData : m_marginDataList) {
            // Each helper updates its own row; the order does not matter because the helpers share
            // no state.
            marginData.update(rec);
        }
    }

    @NotNull
    @Override
    public ContractDetails4SectionSubscription createSubscriptionImpl(BaseSubscription.SubscriptionKey sk, @NotNull ContractDetails4SectionFragLogic logic, ContractDetailsData cdData, Object... args) {
        // The section descriptor comes from the fragment logic, so the margin subscription uses
        // the same section configuration as the fragment.
        return new ContractDetails4MarginSectionSubscription(sk, logic, cdData, logic.getSectionDescriptor());
    }

    @Override
    public String loggerName() {
        return "ContractDetails4MarginSectionFragment";
    }

    /**
     * Binds one margin value TextView to a side-specific field and a composite fallback. The view
     * lookup happens in the constructor, so the helper is only valid for the layout it was built
     * from.
     */
    public static class MarginInfoData4 {
        public final ContractDetailsMarketField m_singleField;
        public final ContractDetailsMarketField m_compositeField;
        public final TextView m_value;

        public MarginInfoData4(View view,
                               ContractDetailsMarketField singleField,
                               ContractDetailsMarketField compositeField,
                               @IdRes int valueViewId) {
            m_singleField = singleField;
            m_compositeField = compositeField;
            m_value = view.findViewById(valueViewId);
        }

        public void update(Record rec) {
            // The single field wins when it is visible. If only the composite is visible, its
            // value is shown. If neither is visible, the view is gone but still receives the
            // composite's text.
            boolean shouldShowInitialSingle = m_singleField.visibleInUI(rec);
            boolean shouldShowInitialComposite = m_compositeField.visibleInUI(rec);

            BaseUIUtil.visibleOrGone(m_value, shouldShowInitialSingle || shouldShowInitialComposite);

            // For example, if MARGIN_INITIAL_LONG is not visible but MARGIN_INITIAL is, the long
            // initial view shows the composite initial margin value.
            String value = shouldShowInitialSingle ? m_singleField.recordValue(rec) : m_compositeField.recordValue(rec);

            m_value.setText(value);
        }
    }


    /**
     * Adds nothing to the base section subscription except its own logger name.
     */
    public static class ContractDetails4MarginSectionSubscription extends ContractDetails4SectionSubscription {
        public ContractDetails4MarginSectionSubscription(BaseSubscription.SubscriptionKey sk, ContractDetails4SectionFragLogic fragLogic, ContractDetailsData cdData, ContractDetails4SectionDescriptor sectionDescriptor) {
            super(sk, fragLogic, cdData, sectionDescriptor);
        }

        @Override
        public String loggerName() {
            return "ContractDetails4MarginSectionSubscription";
        }
    }
}
