/*
 * Tracks app startup for BaseStartupActivity and outlives activity instances. Post-load work needs
 * two flags: platform readiness, taken from the platform at construction or from the
 * PLATFORM_READY local broadcast, and a 2-second minimum set by the timeout task. Whichever comes
 * last calls performPostLoading with both set. That call runs platformPostInit on the AWorker
 * thread, then moves to state 2 on the main thread and notifies the bound activity.
 */
package atws.activity.image;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.app.TwsApp;
import atws.app.TwsPlatform;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.AWorker;

import utils.S;

public class StartupSubscription extends BaseSubscription {

    // 0: created, 1: initializing, 2: loading done
    public int m_state = 0;
    /**
     * Set once the platform is ready. Paired with m_canPerformPostLoad, so post-loading waits for
     * both.
     */
    public boolean m_loadingDone;
    public boolean m_canPerformPostLoad;
    public final Handler m_handler;

    /**
     * After 2000 ms this allows post-loading. If the platform became ready earlier, this run is
     * the one that starts it.
     */
    public final Runnable m_loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            m_canPerformPostLoad = true;
            performPostLoading();
        }
    };

    public BroadcastReceiver m_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( "atws.app.service.PLATFORM_READY".equals(intent.getAction()) ) {
                loadingDone();
                performPostLoading();
            }
        }
    };

    public StartupSubscription(SubscriptionKey subscriptionKey) {
        super(subscriptionKey);

        if (TwsPlatform.initialized()) {
            // The receiver is never registered on this path, so clearing it makes loadingDone skip
            // unregistering.
            m_receiver = null;
            loadingDone();
        } else {
            LocalBroadcastManager.getInstance(TwsApp.instance()).registerReceiver(m_receiver,
                    new IntentFilter("atws.app.service.PLATFORM_READY"));
        }

        m_handler = new Handler(Looper.getMainLooper());
        m_handler.postDelayed(m_loadingTimeoutTask, 2000L);
        // State 1 is set without firing a change. The activity picks it up in onResume through
        // state().
        m_state = 1;
    }

    @Override
    public SurvivalLevel survivalLevel() {
        return SurvivalLevel.KEEP_FOREVER;
    }

    public final void loadingDone() {
        m_loadingDone = true;
        // The receiver is removed after the first ready broadcast, so later broadcasts do not
        // trigger post-loading again.
        if ( m_receiver != null ) {
            LocalBroadcastManager.getInstance(TwsApp.instance()).unregisterReceiver( m_receiver );
        }
    }

    @Override
    public void onSubscribe() {
    }

    @Override
    public void onUnsubscribe() {
    }

    public int state() {
        return m_state;
    }

    public final void fireStateChange() {
        // activity() is null while no activity is bound. The change is then not delivered, and the
        // next onResume reads the state instead.
        BaseStartupActivity activity = (BaseStartupActivity) activity();
        if (activity != null) {
            activity.onStateChange(m_state);
        }
    }

    @Override
    public void bind(Activity activity) {
        bind((BaseStartupActivity) activity);
    }

    public void bind(BaseStartupActivity activity) {
    }

    @Override
    public void unbind(Activity activity) {
        unbind((BaseStartupActivity) activity);
    }

    public void unbind(BaseStartupActivity activity) {
    }

    public final void performPostLoading() {

        // Reached from both the timeout and the ready broadcast. Only the call that finds both
        // flags set does the work.
        if (m_loadingDone && m_canPerformPostLoad) {
            AWorker worker = AWorker.instance();
            if (worker != null) {
                worker.addTask(new Runnable() {
                    @Override
                    public void run() {
                        TwsPlatform.instanceNonNull().platformPostInit();
                        // platformPostInit runs on the worker thread. The state change and the
                        // activity callback are posted back to the main looper, where activity
                        // methods must run.
                        m_handler.post( new Runnable() {
                            @Override
                            public void run() {
                                m_state = 2;
                                fireStateChange();
                            }
                        } );
                    }
                });
            } else {
                // Without a worker, post-init never runs and the state stays at 1.
                S.warning( "StartupSubscription.performPostLoading-> worker is null" );
            }
        }
    }
}
