package account;

/**
 * One entry of the account/allocation list: a real account, or an allocation group, profile or
 * model that orders can be allocated to. SELECT is the "select an account" hint entry.
 */
public class Account {
    public static final Account SELECT = new Account("", "Select account", null, false);

    public final String m_accountCode;
    public final String m_alias;
    public final String m_allocationId;
    public final boolean m_isAccount;
    public boolean m_master;
    public boolean m_pending;
    public boolean m_manualOrderTimeRequired;
    public boolean m_manualOrderCancelTimeRequired;

    /**
     * @param accountCode  account id, or the group/profile/model name for an allocation
     * @param alias        display alias; the code is shown when empty
     * @param allocationId allocation id; null for a real account
     * @param isAccount    true for a real account, false for an allocation group/profile/model
     */
    public Account(String accountCode, String alias, String allocationId, boolean isAccount) {
        m_accountCode = accountCode;
        m_alias = alias;
        m_allocationId = allocationId;
        m_isAccount = isAccount;
    }

    public static boolean isSelectHint(Account account) {
        return account == SELECT;
    }

    public static boolean isNullOrHint(Account account) {
        return account == null || isSelectHint(account);
    }

    /** Orders of such accounts are cancelled with a manually entered cancel time. */
    public static boolean isManualOrderCancelTimeRequired(Account account) {
        return account != null && account.m_manualOrderCancelTimeRequired;
    }

    /** Orders of such accounts need a manually entered order time. */
    public static boolean isManualOrderTimeRequired(Account account) {
        return account != null && account.m_manualOrderTimeRequired;
    }

    public String accountCode() { return m_accountCode; }

    public String account() { return m_accountCode; }

    public String name() { return m_accountCode; }

    public String allocationId() { return m_allocationId; }

    /** The allocation id for groups, profiles and models; the account code for real accounts. */
    public String accountOrAllocId() {
        return (m_allocationId != null && m_allocationId.length() > 0) ? m_allocationId : m_accountCode;
    }

    public String displayName() {
        return (m_alias != null && m_alias.length() > 0) ? m_alias : m_accountCode;
    }

    public boolean isAccount() { return m_isAccount; }

    /** The "All" allocation group: every account of the user together. */
    public boolean isAll() { return !m_isAccount && "All".equalsIgnoreCase(m_allocationId); }

    public boolean isMaster() { return m_master; }

    public void master(boolean master) { m_master = master; }

    public boolean isPending() { return m_pending; }

    public void pending(boolean pending) { m_pending = pending; }

    public void manualOrderTimeRequired(boolean required) { m_manualOrderTimeRequired = required; }

    public void manualOrderCancelTimeRequired(boolean required) { m_manualOrderCancelTimeRequired = required; }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Account)) {
            return false;
        }
        Account other = (Account) o;
        return m_isAccount == other.m_isAccount && accountOrAllocId().equals(other.accountOrAllocId());
    }

    @Override public int hashCode() {
        return accountOrAllocId().hashCode();
    }

    @Override public String toString() {
        return "Account[" + accountOrAllocId() + (m_isAccount ? "" : " alloc") + (m_master ? " master" : "") + "]";
    }
}
