package atws.impact.search;

import atws.activity.selectcontract.typeahead.BaseTypeAhead;

/**
 * Header row of the impact type-ahead results (the column captions); the watch column caption
 * shows only when the rows offer quick add to the watchlist.
 */
public class ImpactTypeAheadHeader extends BaseTypeAhead {
    public final boolean m_quickAddActionEnabled;

    public ImpactTypeAheadHeader(boolean quickAddActionEnabled) {
        super(TYPE_HEADER);
        m_quickAddActionEnabled = quickAddActionEnabled;
    }
}
