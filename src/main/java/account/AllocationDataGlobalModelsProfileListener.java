/*
 * Waits for two allocation-data responses, global models and groups/profiles, and calls the
 * subclass's notifyAllAllocationsReceived once both flags are set. subscribe clears the flags,
 * starts a one-second timer and sends requests through the shared request manager. Each listener
 * sets its own flag and runs the shared check. If the timer fires first, it sets both flags so the
 * notification still happens. unSubscribe stops the timer and detaches both listeners.
 */
package account;

import atws.shared.app.BaseTwsPlatform;

import control.Control;

import utils.S;
import utils.Timer;

public abstract class AllocationDataGlobalModelsProfileListener {
    public final String m_logPrefix;
    
    public Timer m_allocResponseSnoozer;
    
    public boolean m_globalModelsReceived;
    public boolean m_groupsAndProfilesReceived;
    
    public AllocationDataGlobalModelsProfileListener(String logPrefix) {
        m_logPrefix = logPrefix;
    }

    public static Control control() { return Control.instance(); }
    
    public void subscribe() {
        // Clearing the flags makes a repeated subscribe wait for fresh responses.
        m_globalModelsReceived = false;
        m_groupsAndProfilesReceived = false;

        // stop waiting and notify if no response arrives in time
        m_allocResponseSnoozer = Timer.runLater("AllocationDataGlobalModelsProfileListener-" + m_logPrefix + "-Alloc-Snoozer", 1000L,
                new Runnable() {
            @Override public void run() {
                S.err("AllocationDataGlobalModelsProfileListener.subscribe-" + m_logPrefix + " stopped Allocation listening since no response back too long notifying");
                // On timeout the flag changes and the check are handed to the UI thread rather
                // than run on the timer's thread.
                BaseTwsPlatform.invokeInUIThread(new Runnable() {
                    @Override public void run() {
                        m_globalModelsReceived = true; 
                        m_groupsAndProfilesReceived = true;
                        // Both flags are now true, so this check always notifies, even when no
                        // data arrived.
                        checkResponseStateAndStopTimerIfNeeded();
                    }
                });
            }
        });
        
        AllocationDataRequestManager manager = control().allocatDataHolder().allocDataReqManager();
        
        // Request global models if allowed
        if (control().userAccountTypes().isModelsEnabled()) { 
            manager.request(AllocationDataRequestManager.RequestType.GLOBAL_MODELS, m_globalModelListener);
        } else {
            // No models request is sent, so the flag is preset; otherwise only the timeout could
            // ever complete the check.
            m_globalModelsReceived = true;
        }
        
        manager.request(AllocationDataRequestManager.RequestType.GROUPS_PROFILES, m_groupsAndProfilesListener);
    }
    
    public abstract void notifyAllAllocationsReceived();
    
    /**
     * The listeners are final fields so that the same instances passed to request can later be
     * passed to unSubscribe.
     */
    public final Runnable m_globalModelListener = new Runnable() {
        @Override public void run() {
            m_globalModelsReceived = true; 
            checkResponseStateAndStopTimerIfNeeded();
        }
        
        @Override public String toString() {
            return "AllocationDataGlobalModelsProfileListener.globalModelListener:" + m_logPrefix;
        }
    };
    
    public final Runnable m_groupsAndProfilesListener = new Runnable() {
        @Override public void run() {
            m_groupsAndProfilesReceived = true;
            checkResponseStateAndStopTimerIfNeeded();
        }
        
        @Override public String toString() {
            return "AllocationDataGlobalModelsProfileListener.groupsAndProfilesListener:" + m_logPrefix;
        }
    };

    /**
     * Nothing prevents a repeat: any later call while both flags remain true notifies again.
     */
    public final void checkResponseStateAndStopTimerIfNeeded() {
        if (m_globalModelsReceived && m_groupsAndProfilesReceived) {
            // The null check covers calls made before subscribe has created the timer.
            if (m_allocResponseSnoozer != null) {
                m_allocResponseSnoozer.stopTimer();
            }
            notifyAllAllocationsReceived();
        }
    }

    /**
     * The flags are left as they are, so the getters below still report the last state.
     */
    public void unSubscribe() {
        if (m_allocResponseSnoozer != null) {
            m_allocResponseSnoozer.stopTimer();
        }
        
        AllocationDataRequestManager manager = control().allocatDataHolder().allocDataReqManager();
        manager.unSubscribe(m_globalModelListener);
        manager.unSubscribe(m_groupsAndProfilesListener);
    }
    
    public boolean globalModelsReceived() {
        return m_globalModelsReceived;
    }

    public boolean groupsAndProfilesReceived() {
        return m_groupsAndProfilesReceived;
    }
}
