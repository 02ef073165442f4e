package atws.shared.account;

/**
 * What a tap on an account in the accounts list does: select the account, or make it the default
 * account.
 */
public enum AccountOperationMode {
    SELECT_ACCOUNT,
    SET_DEFAULT_ACCOUNT
}
