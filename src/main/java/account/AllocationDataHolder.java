package account;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the accounts and allocation groups/profiles/models of the logged in user. The static
 * finders look in the holder created last (the one the session's control owns).
 */
public class AllocationDataHolder {
    private static AllocationDataHolder s_current;

    public final List<Account> m_accounts = new ArrayList<>();
    private final AllocationDataRequestManager m_allocDataReqManager = new AllocationDataRequestManager();

    public AllocationDataHolder() {
        s_current = this;
    }

    /** Replaces the held list with the given one. */
    public synchronized void accounts(List<Account> accounts) {
        m_accounts.clear();
        if (accounts != null) {
            m_accounts.addAll(accounts);
        }
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(m_accounts);
    }

    /** Requests of allocation data (global models, groups and profiles) of this session. */
    public AllocationDataRequestManager allocDataReqManager() {
        return m_allocDataReqManager;
    }

    /** True when exactly one real account and no allocation entries are held. */
    public synchronized boolean singleAccountSetup() {
        return m_accounts.size() == 1 && m_accounts.get(0).isAccount();
    }

    public synchronized Account findByAllocId(String allocId) {
        if (allocId == null) {
            return null;
        }
        for (Account a : m_accounts) {
            if (allocId.equals(a.accountOrAllocId())) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account findMaster() {
        for (Account a : m_accounts) {
            if (a.isMaster()) {
                return a;
            }
        }
        return null;
    }

    public static Account findAccountByAllocId(String allocId) {
        AllocationDataHolder holder = s_current;
        return holder != null ? holder.findByAllocId(allocId) : null;
    }

    /** Known entry for the id, else a new real account with that code. */
    public static Account findAccountByAllocIdOrCreate(String allocId) {
        Account account = findAccountByAllocId(allocId);
        return account != null ? account : new Account(allocId, null, null, true);
    }

    public static Account findMasterAccount() {
        AllocationDataHolder holder = s_current;
        return holder != null ? holder.findMaster() : null;
    }

    /**
     * The held entry the id matches by the given criterion, else a new real account with that code.
     */
    public static Account findAccountOrCreate(String id, AllocationDetailsHolder.SearchBy searchBy) {
        AllocationDataHolder holder = s_current;
        Account account = holder != null ? new AllocationDetailsHolder(holder.accounts()).find(id, searchBy) : null;
        return account != null ? account : new Account(id, null, null, true);
    }
}
