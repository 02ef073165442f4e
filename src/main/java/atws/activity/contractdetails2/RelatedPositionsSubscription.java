/*
 * Holds the related-positions table model across screen binding and ties the model's market data
 * to screen and expansion state. The section wrapper stores the model here in its init, and bind
 * reattaches it to the current section's adapter. subscribe starts row data only while the section
 * is expanded, whereas unsubscribe always stops it and drops the rows when no section is bound.
 * Expansion changes only set a flag on the model, and resubscribeOnExpandedStateChange then lets
 * the model subscribe if it is expanded and not yet subscribed.
 */
package atws.activity.contractdetails2;

import android.app.Activity;

import atws.shared.persistent.CdSectionWrapperId;
import atws.shared.ui.table.BaseFixedColumnTableModelAdapter;

public class RelatedPositionsSubscription extends BaseCDSectionSubscription {

    public RelatedPositionsTableModel m_relatedPositionsTM;

    public RelatedPositionsSubscription(Activity activity) {
        super(activity, CdSectionWrapperId.RELATED_POS.id());
    }

    @Override
    public void bind(ContractDetailsActivity2 activity) {
        super.bind(activity);
        RelatedPositionsSectionWrapper wrapper = (RelatedPositionsSectionWrapper) section();
        // With no bound section, or no adapter yet, there is nothing to attach.
        BaseFixedColumnTableModelAdapter adapter = wrapper != null ? wrapper.adapter() : null;
        if (adapter != null) {
            if (m_relatedPositionsTM != null) {
                m_relatedPositionsTM.adapter(adapter);
                // The model gets the adapter before bindModel runs.
                adapter.bindModel();
            }
        }
    }

    @Override
    public void unbind(ContractDetailsActivity2 activity) {
        super.unbind(activity);
        // The adapter for unbinding is taken from the activity, not from the section.
        BaseFixedColumnTableModelAdapter adapter = activity.getRelatedPositionsTableModelAdapter();
        if (adapter != null) {
            adapter.unbindModel();
        }
    }

    @Override
    public void subscribe(boolean window) {
        super.subscribe(window);
        // A collapsed section requests no row data; resubscribeOnExpandedStateChange subscribes it
        // later.
        if (isExpanded()) {
            if (m_relatedPositionsTM != null) {
                m_relatedPositionsTM.subscribeData();
            }
        }
    }

    @Override
    public void unsubscribe(boolean window) {
        super.unsubscribe(window);
        if (m_relatedPositionsTM != null) {
            // While the section is shown (e.g. a lost connection) the rows and their symbol
            // listeners are kept; once the screen let the section go, both are dropped.
            m_relatedPositionsTM.unsubscribeData(section() == null);
        }
    }

    private boolean isExpanded() {
        BaseCdSectionWrapper cdSectionWrapper = section();
        // False when no section is bound.
        return cdSectionWrapper != null && cdSectionWrapper.isExpanded();
    }

    @Override
    public void setExpanded(boolean expanded) {
        // This only records the state; any subscribing happens in
        // resubscribeOnExpandedStateChange.
        if (m_relatedPositionsTM != null) {
            m_relatedPositionsTM.expanded(expanded);
        }
    }

    @Override
    public void resubscribeOnExpandedStateChange(BaseCdSectionWrapper section) {
        if (m_relatedPositionsTM != null) {
            m_relatedPositionsTM.resubscribeOnExpandedStateChange();
        }
    }

    public RelatedPositionsTableModel relatedPositionsTableModel() {
        return m_relatedPositionsTM;
    }

    public void relatedPositionsTableModel(RelatedPositionsTableModel m_relatedPositionsTM) {
        this.m_relatedPositionsTM = m_relatedPositionsTM;
    }
}
