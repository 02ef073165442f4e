package contract;

/**
 * Settings used when contract details are opened.
 */
public class ContractDetailsOpenLogic {
    private static volatile boolean s_useNonbackoutPositionContext;

    /**
     * True when the contract's record is requested in the non-backout position context ("0")
     * rather than the default one.
     */
    public static boolean useNonbackoutPositionContext() {
        return s_useNonbackoutPositionContext;
    }

    public static void useNonbackoutPositionContext(boolean use) {
        s_useNonbackoutPositionContext = use;
    }
}
