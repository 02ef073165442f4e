package account;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of allocation entries (accounts, groups, profiles, models) that can be searched by the
 * account code (name), the allocation id or the alias shown to the user.
 */
public class AllocationDetailsHolder {
    /** What an id given to find(...) is compared with. */
    public enum SearchBy {
        /** The account code. */
        NAME,
        /** The allocation id (the account code for real accounts). */
        ALLOC_ID,
        /** The alias the user gave the entry. */
        ALIAS;

        boolean matches(Account account, String id) {
            switch (this) {
                case NAME:
                    return id.equals(account.accountCode());
                case ALLOC_ID:
                    return id.equals(account.accountOrAllocId());
                default:
                    return id.equals(account.m_alias);
            }
        }
    }

    private final List<Account> m_entries = new ArrayList<>();

    public AllocationDetailsHolder() {
    }

    public AllocationDetailsHolder(List<Account> entries) {
        entries(entries);
    }

    public synchronized void entries(List<Account> entries) {
        m_entries.clear();
        if (entries != null) {
            m_entries.addAll(entries);
        }
    }

    public synchronized List<Account> entries() {
        return new ArrayList<>(m_entries);
    }

    /** First entry matching the id by the given criterion, or null. */
    public synchronized Account find(String id, SearchBy searchBy) {
        if (id == null) {
            return null;
        }
        for (Account a : m_entries) {
            if (searchBy.matches(a, id)) {
                return a;
            }
        }
        return null;
    }
}
