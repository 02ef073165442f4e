/*
 * Gives each operation a 10-second timeout on one shared timer thread, armed in the constructor.
 * Whichever comes first wins: done(), notDone() or the timeout. The TimerTask can be cancelled
 * successfully only once, so exactly one of doneGuarded and notDoneGuarded runs.
 */
package atws.shared.activity.storage;

import java.util.Timer;
import java.util.TimerTask;

import utils.S;

public abstract class ResultHandler {

    public volatile TimerTask m_task;
    public static final Timer s_timer = new Timer( "WlistExportTimer");

    public abstract void doneGuarded();

    public abstract void notDoneGuarded();

    public ResultHandler() {
        TimerTask t = new TimerTask() {
            // Runs on the timer thread, not the caller's thread, so notDoneGuarded must not assume
            // a UI thread.
            @Override  public void run() {
                S.warning( "Result operation timed out, handler canceled");
                notDoneGuarded();
                m_task = null;
            }
        };
        s_timer.schedule( t, 10000L);
        m_task = t;
    }

    public final void done() {
        if( cancelTimer()) doneGuarded();
    }

    public final void notDone() {
        if( cancelTimer()) notDoneGuarded();
    }

    // return true if actually canceled, false if it was already canceled
    public final boolean cancelTimer() {
        TimerTask task = m_task;
        boolean canceled = false;
        if( task != null && task.cancel()) canceled = true;
        if( canceled) m_task = null;
        return canceled;
    }
}
