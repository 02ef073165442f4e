package contract;

/**
 * Whether the search results offer the options wizard entry beside a contract's derivatives.
 */
public enum OptionsWizardMode {
    /** No options wizard entry is added. */
    DO_NOT_ADD
}
