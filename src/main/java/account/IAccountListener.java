package account;

/**
 * Hears the selected account change; optionally also changes of the account list.
 */
public interface IAccountListener {
    void accountSelected(Account account);

    /** The list of accounts changed. Does nothing unless overridden. */
    default void onAccountListChanged() {
    }
}
