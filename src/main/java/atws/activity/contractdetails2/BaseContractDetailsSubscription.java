package atws.activity.contractdetails2;

import android.app.Activity;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ChartSubscription;
import atws.shared.activity.base.ParentSubscription;
import atws.shared.db.recentvisited.RecentVisitedHelper;
import atws.shared.i18n.L;
import atws.shared.md.IRecordListenableWithFlags;
import atws.shared.md.RecordListener;

import control.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Base subscription of the contract details screens: keeps the screen's record subscribed for
 * market data while subscribed (through one record listener that is pointed at the bound screen
 * at bind time), owns the chart as its child subscription, and lets section subscriptions
 * (delegates) follow its subscribe/unsubscribe.
 */
public abstract class BaseContractDetailsSubscription extends ParentSubscription {

    private final Record m_record;
    private RecordListener m_recordListener;
    private final List<BaseSubscription> m_delegates = new ArrayList<>();
    private boolean m_childNavigation;

    public BaseContractDetailsSubscription(BaseSubscription.SubscriptionKey key, Record record) {
        super(key);
        m_record = record;
        if (record != null && L.context() != null) {
            // a contract whose details are opened is a recently visited one (the trade launchpad's recents)
            RecentVisitedHelper.insertOrUpdateRecentRecordIfAllowed(L.context(), record.conidExchObj(), record.secTypeObj());
        }
    }

    public Record record() {
        return m_record;
    }

    /** Listener feeding the record's changes to the screen; null until the screen set one. */
    public RecordListener recordListener() {
        return m_recordListener;
    }

    public void recordListener(RecordListener listener) {
        m_recordListener = listener;
    }

    /** The chart of the screen (the child subscription). */
    public ChartSubscription getChartSubscription() {
        return childSubscription() instanceof ChartSubscription ? (ChartSubscription) childSubscription() : null;
    }

    /**
     * Binding screen: the record listener now reports to the given listenable, and the record's
     * current data is shown at once.
     */
    public void preBind(IBaseFragment fragment, IRecordListenableWithFlags listenable) {
        super.preBind(fragment);
        pointListenerTo(listenable);
    }

    public void preBind(Activity activity, IRecordListenableWithFlags listenable) {
        super.preBind(activity);
        pointListenerTo(listenable);
    }

    private void pointListenerTo(IRecordListenableWithFlags listenable) {
        if (m_recordListener == null) {
            m_recordListener = new RecordListener();
        }
        m_recordListener.listenableWithFlags(listenable);
        m_recordListener.onRecordChanged(m_record);
    }

    /** A subscription that follows this one: subscribed now when this one is. */
    public void addDelegate(BaseSubscription delegate) {
        if (!m_delegates.contains(delegate)) {
            m_delegates.add(delegate);
            if (subscribed() && !delegate.subscribed()) {
                delegate.subscribe();
            }
        }
    }

    public void removeDelegate(BaseSubscription delegate) {
        m_delegates.remove(delegate);
    }

    /**
     * Set while the screen opens another screen of its own flow (so leaving it is not the end of
     * the contract details).
     */
    public void childNavigation(boolean childNavigation) {
        m_childNavigation = childNavigation;
    }

    public boolean childNavigation() {
        return m_childNavigation;
    }

    @Override
    public void onSubscribe() {
        super.onSubscribe();
        if (m_recordListener == null) {
            m_recordListener = new RecordListener();
        }
        m_record.subscribe(m_recordListener);
        for (BaseSubscription delegate : new ArrayList<>(m_delegates)) {
            if (!delegate.subscribed()) {
                delegate.subscribe();
            }
        }
    }

    @Override
    public void onUnsubscribe() {
        for (BaseSubscription delegate : new ArrayList<>(m_delegates)) {
            if (delegate.subscribed()) {
                delegate.unsubscribe();
            }
        }
        if (m_recordListener != null) {
            m_record.unsubscribe(m_recordListener);
        }
        super.onUnsubscribe();
    }
}
