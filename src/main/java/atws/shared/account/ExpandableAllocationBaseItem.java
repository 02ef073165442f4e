package atws.shared.account;

import java.util.List;

/**
 * An entry of the accounts and allocations list: a group (with its items) or a child (one account
 * or allocation).
 */
public abstract class ExpandableAllocationBaseItem {
    public enum ExpandableAllocationItemType { GROUP, CHILD }

    public abstract ExpandableAllocationItemType type();

    /** The group's items; null for a child. */
    public abstract List<? extends ExpandableAllocationBaseItem> items();
}
