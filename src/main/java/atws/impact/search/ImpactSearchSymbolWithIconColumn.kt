package atws.impact.search

import atws.activity.selectcontract.SearchSymbolWithIconColumn
import atws.app.R

/**
 * Impact symbol column with the company logo before the symbol (search results, lists, most active).
 */
class ImpactSearchSymbolWithIconColumn(name: String, weight: Int) : SearchSymbolWithIconColumn(name, weight) {

    override fun setLayoutIds() {
        cellLayoutId(R.layout.impact_contract_and_addinfo_with_icon)
        headerCellLayoutId(R.layout.impact_symbol_header_cell)
    }
}
