package atws.shared.md;

import android.os.Handler;
import android.os.Looper;

import control.IRecordListener;
import control.MktDataChangesSet;
import control.Record;

import mktdata.FlagsHolder;

/**
 * Listens to a Record on behalf of a screen. The screen (the listenable) may come and go, e.g.
 * across a configuration change, while the listener stays subscribed to the record; each change
 * is passed to the current listenable on the UI thread.
 */
public class RecordListener implements IRecordListener {
    private static final Handler s_uiHandler = new Handler(Looper.getMainLooper());

    private volatile IRecordListenable m_listenable;
    private FlagsHolder m_flags;

    public RecordListener() {
        this(null, new FlagsHolder());
    }

    public RecordListener(IRecordListenable listenable, FlagsHolder flags) {
        m_listenable = listenable;
        m_flags = flags != null ? flags : new FlagsHolder();
    }

    public IRecordListenable listenable() {
        return m_listenable;
    }

    /**
     * Sets the screen to update; null while no screen is shown.
     */
    public void listenable(IRecordListenable listenable) {
        m_listenable = listenable;
    }

    /**
     * Sets the screen to update and takes the fields it names; a null listenable keeps the fields.
     */
    public void listenableWithFlags(IRecordListenableWithFlags listenable) {
        m_listenable = listenable;
        if (listenable != null && listenable.flags() != null) {
            m_flags = listenable.flags();
        }
    }

    @Override
    public FlagsHolder flags() {
        return m_flags;
    }

    public void flags(FlagsHolder flags) {
        m_flags = flags;
    }

    @Override
    public void onRecordChanged(Record record, MktDataChangesSet changes) {
        onRecordChanged(record);
    }

    /**
     * Passes the record to the current listenable on the UI thread (at once when already there).
     */
    @Override
    public void onRecordChanged(final Record record) {
        if (m_listenable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListenable(record);
        } else {
            s_uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListenable(record);
                }
            });
        }
    }

    private void notifyListenable(Record record) {
        IRecordListenable listenable = m_listenable;
        if (listenable != null) {
            listenable.updateFromRecord(record);
        }
    }
}
