package account;

/**
 * Hears only changes of the account list.
 */
public interface AccountsListListener extends IAccountListener {

    @Override
    default void accountSelected(Account account) {
    }

    @Override
    void onAccountListChanged();
}
