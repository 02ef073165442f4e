/*
 * Minimal view of a quotes adapter: its current page and a reload of that page.
 */
package atws.shared.activity.quotes;

public interface IQuotesAdapter {
    QuotePage page();

    void reloadCurrentPage();
}
