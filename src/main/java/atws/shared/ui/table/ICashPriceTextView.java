/*
 * Text views that can render their price again with a given pips count, as FixedColumnTextView
 * does.
 */
package atws.shared.ui.table;

public interface ICashPriceTextView {

    void pips( int pips );
}
