package notify;

/**
 * Receives the messages the server pushes, one method per kind. Nothing happens for a kind that is
 * not overridden.
 */
public interface NotifyProcessor {
    /** A trade of the user's happened ("TR"). */
    default void tradeOccurred() {
    }

    default void asyncNotify(AsyncNotifyMessage msg) {
    }

    default void asyncNotify(NotifyBulletinMessage msg) {
    }

    default void asyncNotify(UnsolicitedMessage msg) {
    }

    default void asyncNotify(InNutshellFyiCounterMessage msg) {
    }

    default void asyncNotify(AsyncToastMessage msg) {
    }

    default void asyncNotify(AsyncWizardMessage msg) {
    }

    /** A prompt the server pushes ("R" with no request of the app waiting for it). */
    default void asyncNotify(contract.PromptMessage msg) {
    }
}
