package atws.activity.contractdetails2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.md.IRecordListenableWithFlags;

import contract.ContractInfo;

import control.Record;

import mktdata.FlagsHolder;

/**
 * One section of the contract details screen: a header (title, expand indicator and an extra
 * container subclasses fill) and the section's own layout below it, added to the screen's parent
 * view on construction. The header toggles the expanded state (when expandable); a flat section
 * has no header. The section shows the contract's record (updateFromRecord -> onRecordChangedInUI,
 * only the fields of flags()) through its section subscription (subscription()).
 *
 * Construction order: init(record), then initTitle(title) (not for flat sections), the layout
 * inflation and onInflated().
 */
public abstract class BaseCdSectionWrapper implements IRecordListenableWithFlags {

    /** Name of the expand/collapse state change reported to the helper's events listener. */
    public static final String EXPAND_EVENT = "expand";

    private final String m_id;
    private final ViewGroup m_parent;
    private final ICdSectionHelper m_helper;
    private final ContractInfo m_contractInfo;
    private final String m_title;
    private View m_sectionContainer;
    private View m_sectionRoot;
    private View m_expandIndicator;
    private boolean m_expanded = true;
    private boolean m_expandable = true;

    public BaseCdSectionWrapper(String id, ViewGroup parent, ICdSectionHelper helper, ContractInfo contractInfo, int layoutId, int captionId) {
        this(id, parent, helper, contractInfo, layoutId, captionId != 0 ? L.getString(captionId) : "");
    }

    public BaseCdSectionWrapper(String id, ViewGroup parent, ICdSectionHelper helper, ContractInfo contractInfo, int layoutId, String title) {
        m_id = id;
        m_parent = parent;
        m_helper = helper;
        m_contractInfo = contractInfo;
        m_title = title;
        init(helper.record());
        LayoutInflater inflater = helper.getLayoutInflater();
        if (flatSection()) {
            m_sectionRoot = inflater.inflate(layoutId, parent, false);
            parent.addView(m_sectionRoot);
            m_sectionContainer = m_sectionRoot;
        } else {
            m_sectionContainer = initTitle(title);
            ViewGroup content = m_sectionContainer.findViewById(R.id.sectionContent);
            m_sectionRoot = inflater.inflate(layoutId, content, false);
            content.addView(m_sectionRoot);
        }
        onInflated();
    }

    /** Prepares the section's data before its views exist. */
    public abstract void init(Object data);

    /**
     * Adds the section frame (header with the title, content container) to the parent; returns
     * the frame. Subclasses add views to R.id.sectionTitleExtraContainer.
     */
    public View initTitle(String title) {
        View frame = m_helper.getLayoutInflater().inflate(R.layout.contract_details_section, m_parent, false);
        m_parent.addView(frame);
        ((TextView) frame.findViewById(R.id.sectionTitle)).setText(title);
        m_expandIndicator = frame.findViewById(R.id.sectionIndicator);
        frame.findViewById(R.id.sectionHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_expandable) {
                    setExpanded(!m_expanded);
                }
            }
        });
        return frame;
    }

    /** The section's layout was added (sectionRoot() is set). */
    public void onInflated() {
    }

    /** Shows the record's data; called on the UI thread. */
    public void onRecordChangedInUI(Record record) {
    }

    @Override
    public void updateFromRecord(Record record) {
        if (m_sectionRoot != null) {
            onRecordChangedInUI(record);
        }
    }

    /** Market data fields the section shows; none by default. */
    @Override
    public FlagsHolder flags() {
        return new FlagsHolder();
    }

    /**
     * Expands or collapses the section: the content is shown or hidden, the section subscription
     * told (it subscribes what an expanded section shows) and the events listener notified.
     */
    public void setExpanded(boolean expanded) {
        ICdSectionEventsListener listener = m_helper.eventListener();
        if (listener != null) {
            listener.onStateChangeStarted(EXPAND_EVENT, this, expanded);
        }
        applyExpanded(expanded);
        BaseCDSectionSubscription subscription = subscription();
        if (subscription != null) {
            subscription.setExpanded(expanded);
            subscription.resubscribeOnExpandedStateChange(this);
        }
        if (listener != null) {
            listener.onStateChangeFinished(EXPAND_EVENT, this, expanded);
        }
    }

    /** Only the views: content shown or hidden, indicator turned. */
    public final void applyExpanded(boolean expanded) {
        m_expanded = expanded;
        if (!flatSection() && m_sectionRoot != null) {
            m_sectionRoot.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        if (m_expandIndicator != null) {
            m_expandIndicator.setRotation(expanded ? 180 : 0);
        }
    }

    public boolean isExpanded() {
        return m_expanded;
    }

    /** Whether the header click expands/collapses the section. */
    public void expandable(boolean expandable) {
        m_expandable = expandable;
    }

    public boolean expandable() {
        return m_expandable;
    }

    /** A flat section has no header and is always shown. */
    public boolean flatSection() {
        return false;
    }

    /** Makes the whole section (header and content) visible. */
    public void showSection() {
        m_sectionContainer.setVisibility(View.VISIBLE);
    }

    /** Saves the section's own state (e.g. a show-more choice) under its id. */
    public void saveInstanceState(Bundle bundle) {
    }

    public void restoreInstanceState(Bundle bundle) {
    }

    /** The section's subscription, created on first use by the screen's subscription. */
    public BaseCDSectionSubscription subscription() {
        ContractDetailsSubscription2 subscription = m_helper.getSubscription();
        return subscription != null ? subscription.getSectionSubscription(m_helper.activity(), m_id) : null;
    }

    public String id() {
        return m_id;
    }

    public String title() {
        return m_title;
    }

    public ICdSectionHelper helper() {
        return m_helper;
    }

    public ContractInfo contractInfo() {
        return m_contractInfo;
    }

    public ViewGroup parent() {
        return m_parent;
    }

    /** The section's own layout. */
    public View sectionRoot() {
        return m_sectionRoot;
    }

    /** The whole section: frame with header, or the layout itself for a flat section. */
    public View sectionContainer() {
        return m_sectionContainer;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": " + m_id;
    }
}
