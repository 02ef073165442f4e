/*
 * Parent layouts that report their last width measure spec; FixedColumnTextView sizes itself from
 * it.
 */
package atws.shared.ui.table;

public interface IMeasurableLayout {

    int lastWidthMeasureSpec();
}
