package atws.shared.options;

import atws.shared.persistent.Config;

/**
 * Option screen choices of the impact build.
 */
public class OptionsUtils {

    /**
     * True when the options wizard (the guided strategy screen) opens where the option chain would
     * otherwise: the user's choice, kept in Config.
     */
    public static boolean isOptionWizardInsteadOptionChain() {
        return Config.INSTANCE.optionWizardInsteadOfChain();
    }
}
