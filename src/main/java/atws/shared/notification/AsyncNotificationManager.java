/*
 * Routes each kind of incoming notification to its own handler, but only while a user is logged
 * in. The NotifyProcessor handed out by notifyProcessor() checks m_loggedIn on every message: it
 * forwards the message when true, and otherwise logs a warning and drops it. onLogin and onLogout
 * flip that flag and clear handler state, in an order that keeps late messages out of handlers
 * being reset. allowCheckAsyncMessages marks checking as allowed and queues UI-thread tasks that
 * re-show held dialogs, toasts and wizards on the given activity.
 */
package atws.shared.notification;

import android.app.Activity;

import atws.activity.base.ISharedBaseActivity;
import atws.shared.app.AsyncMsgHandler;
import atws.shared.app.AsyncPromptHandler;
import atws.shared.app.AsyncToastHandler;
import atws.shared.app.AsyncWizardHandler;
import atws.shared.app.ILoginSubscription;
import atws.shared.app.InNutshellFyiCounterHandler;
import atws.shared.bulletin.BulletinsMessageHandler;

import contract.PromptMessage;

import control.INotificationManager;

import java.util.concurrent.atomic.AtomicBoolean;

import notify.AsyncNotifyMessage;
import notify.AsyncToastMessage;
import notify.AsyncWizardMessage;
import notify.IUnsolicitedListener;
import notify.InNutshellFyiCounterMessage;
import notify.NotifyBulletinMessage;
import notify.NotifyProcessor;
import notify.UnsolicitedMessage;

import trades.ITradeOccuredListener;

import utils.S;

public class AsyncNotificationManager implements INotificationManager {
    /**
     * Starts false; set by allowCheckAsyncMessages, cleared by dropAllowCheckAsyncMessages and by
     * onLogout, and read only through isCheckAsyncMessagesAllowed.
     */
    public final AtomicBoolean m_allowCheckAsyncMessages = new AtomicBoolean(false);
    public final IAsyncMessageHandler m_asyncMessageHandler;
    public final IAsyncPromptHandler m_asyncPromptHandler;
    public final BulletinsMessageHandler m_bulletinsMessageHandler;
    public final InNutshellFyiCounterHandler m_inNutshellFyiCounterHandler;
    public final IAsyncToastHandler m_asyncToastListener;

    public final IAsyncWizardHandler m_asyncWizardListener;
    public final IUnsolicitedListener m_unsolicitedListener;
    public final ITradeOccuredListener m_tradeOccurredHandler;
    /**
     * Volatile so that writes from onLogin and onLogout are seen, without locking, by the
     * processor callbacks and the posted UI-thread runnables that read it.
     */
    public volatile boolean m_loggedIn;

    /**
     * Each override follows the same gate: when logged in, the message goes to its matching
     * handler; when logged out, it is not queued, only logged and lost. For example, an
     * AsyncToastMessage arriving after onLogout yields a warning ending in "AsyncToastMessage
     * skipped: " plus its text.
     */
    public final NotifyProcessor m_notifyProcessor = new NotifyProcessor() {
        @Override
        public void tradeOccurred() {
            if (m_loggedIn) {
                m_tradeOccurredHandler.tradeOccured();
            } else {
                logSkippedMessage("Trade occurred message skipped");
            }
        }

        @Override
        public void asyncNotify(AsyncNotifyMessage msg) {
            if (m_loggedIn) {
                m_asyncMessageHandler.asyncNotify(msg);
            } else {
                logSkippedMessage("AsyncNotifyMessage skipped: " + msg.text());
            }
        }

        @Override
        public void asyncNotify(NotifyBulletinMessage msg) {
            if (m_loggedIn) {
                m_bulletinsMessageHandler.bulletinNotify(msg);
            } else {
                logSkippedMessage("NotifyBulletinMessage skipped: " + msg.text());
            }
        }

        @Override
        public void asyncNotify(UnsolicitedMessage msg) {
            if (m_loggedIn) {
                m_unsolicitedListener.unsolicitedNotify(msg);
            } else {
                logSkippedMessage("UnsolicitedMessage skipped; key: " + msg.key() + " value: " + msg.value());
            }
        }

        @Override
        public void asyncNotify(InNutshellFyiCounterMessage msg) {
            if (m_loggedIn) {
                m_inNutshellFyiCounterHandler.inNutshellFyiCounterNotify(msg);
            } else {
                logSkippedMessage("IInNutshellFyiCounterListener skipped");
            }
        }

        @Override
        public void asyncNotify(PromptMessage msg) {
            if (m_loggedIn) {
                m_asyncPromptHandler.asyncPromptNotify(msg);
            } else {
                logSkippedMessage("PromptMessage skipped with subtype: " + msg.subType());
            }
        }

        @Override
        public void asyncNotify(AsyncToastMessage msg) {
            if (m_loggedIn) {
                m_asyncToastListener.asyncToastNotify(msg);
            } else {
                logSkippedMessage("AsyncToastMessage skipped: " + msg.text());
            }
        }

        @Override
        public void asyncNotify(AsyncWizardMessage msg) {
            if (m_loggedIn) {
                m_asyncWizardListener.asyncWizardNotify(msg);
            } else {
                logSkippedMessage("AsyncWizardMessage skipped with id: " + msg.messageId());
            }
        }

        // Prefixes every tag so all skipped-message warnings share one searchable form.
        public final void logSkippedMessage(String tag) {
            S.warning("NotifyProcessor." + "logSkippedMessage " + tag);
        }
    };

    /**
     * The FYI counter handler is supplied by the caller, while every other handler is built here.
     * All of them except the unsolicited and trade handlers are given the same login subscription.
     */
    public AsyncNotificationManager(ILoginSubscription appSubscription, final InNutshellFyiCounterHandler inNutshellFyiCounterHandler) {
        m_asyncMessageHandler = new AsyncMsgHandler(appSubscription);
        m_asyncPromptHandler = new AsyncPromptHandler(appSubscription);
        m_bulletinsMessageHandler = new BulletinsMessageHandler(appSubscription);
        m_unsolicitedListener = new UnsolicitedHandler();
        m_inNutshellFyiCounterHandler = inNutshellFyiCounterHandler;
        m_asyncToastListener = new AsyncToastHandler(appSubscription);
        m_tradeOccurredHandler = new TradeOccuredHandler();
        m_asyncWizardListener = new AsyncWizardHandler(appSubscription);
    }

    public void onLogin() {
        // Prompts held from before login are discarded before the flag lets new ones through, so
        // no stale prompt survives into the session.
        m_asyncPromptHandler.clear();
        m_loggedIn = true;
    }

    @Override
    public void onLogout() {
        // The flag is cleared before the handlers so the processor stops forwarding first. A
        // message arriving mid-logout is then skipped instead of landing in a handler that is
        // being cleared.
        m_loggedIn = false;
        m_asyncMessageHandler.clear();
        m_asyncPromptHandler.clear();
        m_asyncToastListener.clear();
        m_inNutshellFyiCounterHandler.clear();
        dropAllowCheckAsyncMessages();
    }

    @Override
    public void allowCheckAsyncMessages(final ISharedBaseActivity activity) {
        // Set whatever the activity supports, before any UI work is queued.
        m_allowCheckAsyncMessages.set(true);
        if (activity.allowAsyncDialogRecreate()) {
            ((Activity) activity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rechecked inside the runnable because logout can happen between posting and
                    // running. Each update checks on its own, so a logout between the two skips
                    // the prompt update.
                    if (m_loggedIn) {
                        m_asyncMessageHandler.updateShownMsg((Activity) activity.getContext());
                    }
                    if (m_loggedIn) {
                        m_asyncPromptHandler.updateShownPrompt((Activity) activity.getContext());
                    }
                }
            });
        }

        if (activity.allowAsyncToast()) {
            ((Activity) activity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_loggedIn) {
                        m_asyncToastListener.updateShownToast((Activity) activity.getContext());
                    }
                }
            });
        }

        if (activity.allowAsyncWizard()) {
            ((Activity) activity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_loggedIn) {
                        m_asyncWizardListener.updateShownWizard((Activity) activity.getContext());
                    }
                }
            });
        }
    }

    @Override
    public void dropAllowCheckAsyncMessages() {
        m_allowCheckAsyncMessages.set(false);
    }

    @Override
    public boolean isCheckAsyncMessagesAllowed() {
        return m_allowCheckAsyncMessages.get();
    }

    /**
     * Only the shown message and prompt are tied to the activity here; toasts and wizards are left
     * alone.
     */
    public void postUnbind(Activity activity) {
        m_asyncMessageHandler.clearShownMsg(activity);
        m_asyncPromptHandler.clearShownPrompt(activity);
    }

    /**
     * Unlike the processor path, this goes straight to the handler with no login check.
     */
    public void asyncNotify(AsyncNotifyMessage msg) {
        m_asyncMessageHandler.asyncNotify(msg);
    }

    /**
     * Plain accessors exposing the handlers built in the constructor.
     */
    public IAsyncMessageHandler asyncMsgHandler() {
        return m_asyncMessageHandler;
    }

    public IAsyncPromptHandler asyncPromptHandler() {
        return m_asyncPromptHandler;
    }

    public BulletinsMessageHandler bulletinsMessageHandler() {
        return m_bulletinsMessageHandler;
    }

    public InNutshellFyiCounterHandler inNutshellFyiCounterHandler() {
        return m_inNutshellFyiCounterHandler;
    }

    @Override
    public NotifyProcessor notifyProcessor() {
        return m_notifyProcessor;
    }
}
