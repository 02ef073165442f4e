/*
 * Gives a price rendering hint for a row; column holders pass it to PriceRenderer.prepare.
 */
package atws.shared.ui.table;

public interface ICashPriceSupport {

    int getPriceRenderingHint();
}
