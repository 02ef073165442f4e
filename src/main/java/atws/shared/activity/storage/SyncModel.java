/*
 * Adds two optional counters to a watchlist page wrapper. Both stay null until they are set. The
 * adapter adds truncation info to a label only when partiallyProcessed is non-null.
 */
package atws.shared.activity.storage;

import atws.shared.persistent.QuotePagePersistentItem;

public class SyncModel extends BaseMultichoiceAdapter.ModelWrapper {
    public Integer m_partiallyProcessed;
    public Integer m_total;

    public SyncModel(QuotePagePersistentItem item, boolean selected, boolean disabled) {
        super( item, selected, disabled);
    }

    public void partiallyProcessed(Integer partiallyProcessed) {
        m_partiallyProcessed = partiallyProcessed;
    }

    public Integer partiallyProcessed() {
        return m_partiallyProcessed;
    }

    public void total(Integer total) {
        m_total = total;
    }

    public Integer total() {
        return m_total;
    }
}
