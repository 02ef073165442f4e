package atws.shared.app;

import atws.shared.persistent.Config;

/**
 * Login choices shared by every login screen and kept across them (in the settings): e.g. whether
 * the next login screen starts in paper or live trading mode.
 */
public class SharedLoginSubscription {
    private static final SharedLoginSubscription s_instance = new SharedLoginSubscription();

    public static SharedLoginSubscription instance() {
        return s_instance;
    }

    /** The next login screen starts in paper (true) or live trading mode. */
    public void paperTradingSelection(boolean paper) {
        Config.INSTANCE.isPaperTrading(paper);
    }

    public boolean paperTradingSelection() {
        return Config.INSTANCE.isPaperTrading();
    }
}
