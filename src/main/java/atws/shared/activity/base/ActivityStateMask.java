/*
 * Tracks an Activity's lifecycle as bit flags in a SynchronizedBitmask, so other code can ask
 * whether the screen is created, paused, visible, finishing, saved or destroyed. The owner calls
 * onCreate, onResume, onPause, onSaveInstanceState, onDestroy and finishing from the matching
 * lifecycle points; each sets or clears bits and logs the result. isValidStateForInit combines the
 * flags to decide whether setup work may run.
 */
package atws.shared.activity.base;

import android.app.Activity;

import com.connection.util.SynchronizedBitmask;

import utils.S;

public class ActivityStateMask extends SynchronizedBitmask {
    public Activity m_activity;

    /**
     * One bit per state, not in declaration order: saved 1, paused 2, destroyed 4, created 8,
     * finishing 16, visible 32; new states need an unused bit.
     */
    private static final long STATE_SAVED = 1;
    private static final long STATE_DESTROYED = 1 << 2;
    private static final long STATE_PAUSED = 1 << 1;
    private static final long STATE_VISIBLE = 1 << 5;
    private static final long STATE_FINISHING = 1 << 4;
    private static final long STATE_CREATED = 1 << 3;

    public boolean created() {
        return isStateSet( STATE_CREATED );
    }

    public boolean paused() {
        return isStateSet( STATE_PAUSED );
    }

    public boolean destroyed() {
        return isStateSet( STATE_DESTROYED );
    }

    public boolean isFinishing() {
        return isStateSet( STATE_FINISHING );
    }

    public boolean saveInstanceState() {
        return isStateSet( STATE_SAVED );
    }

    public boolean visible() {
        return isStateSet( STATE_VISIBLE );
    }

    public ActivityStateMask( Activity activity ) {
        m_activity = activity;
    }

    public void onCreate() {
        setState( STATE_CREATED );
        logState( "Create" );
    }

    /**
     * Clearing saved here means a state saved before a pause stops reporting as saved once the
     * screen returns.
     */
    public void onResume() {
        unsetAndReturn( STATE_SAVED );
        unsetAndReturn( STATE_PAUSED );
        setState( STATE_VISIBLE );
        logState( "Resume Visible" );
    }

    /**
     * Finishing stays set; only visible and created are cleared. The activity is dropped after
     * logging so the log still names it, and later logState calls print null.
     */
    public void onDestroy() {
        setState( STATE_DESTROYED );
        unsetAndReturn( STATE_VISIBLE );
        unsetAndReturn( STATE_CREATED );
        logState( "Destroy" );
        m_activity = null;
    }

    public void onSaveInstanceState() {
        setState( STATE_SAVED );
        logState( "SaveInstanceState" );
    }

    /**
     * Paused is set and visible cleared together, so the two never both read true after this call.
     */
    public void onPause() {
        setState( STATE_PAUSED );
        unsetAndReturn( STATE_VISIBLE );
        logState( "Pause Invisible" );
    }

    public void finishing() {
        setState( STATE_FINISHING );
    }

    public void logState( String msg ) {
        S.log( "ActivityStateMask. New state for " + m_activity + " is:" + msg + ". States: " + toString() );
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        if( created() ) {
            sb.append( "created " );
        }
        if( paused() ) {
            sb.append( "paused " );
        }
        if( visible() ) {
            sb.append( "visible " );
        }
        if( isFinishing() ) {
            sb.append( "finishing " );
        }
        if( saveInstanceState() ) {
            sb.append( "save instance " );
        }
        if( destroyed() ) {
            sb.append( "destroyed " );
        }
        return sb.toString();
    }

    /**
     * After onCreate alone this is true; once finishing() or onDestroy runs it is false, and
     * onDestroy also clears created.
     */
    public boolean isValidStateForInit() {
        return created() && !destroyed() && !isFinishing();
    }
}
