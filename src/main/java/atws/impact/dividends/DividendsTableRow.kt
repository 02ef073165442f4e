/*
 * Wraps one contract adjustment as a table row. It exposes the adjustment's fields as nullable
 * strings for column cells and reports whether the adjustment's type is CASH.
 */
package atws.impact.dividends

import amc.table.BaseTableRow
import dividends.ContractAdjustment

class DividendsTableRow(val m_dividend: ContractAdjustment) : BaseTableRow() {
    fun declarationDate(): String? {
        return m_dividend.issueDate()
    }

    fun exDividendDate(): String? {
        return m_dividend.exDate()
    }

    fun dividendAmount(): String? {
        return m_dividend.dividend()
    }

    fun currencyCode(): String? {
        return m_dividend.currency()
    }

    fun cashDividend(): Boolean {
        return m_dividend.name() == ContractAdjustment.AdjustmentType.CASH
    }
}
