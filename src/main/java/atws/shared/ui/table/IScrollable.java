/*
 * Scroll target addressed by index; NULL is an instance that does nothing, for callers with
 * nothing to scroll.
 */
package atws.shared.ui.table;

public interface IScrollable {
    IScrollable NULL = new IScrollable() {
        @Override
        public void scrollTo( int i ) {
        }
    };
    void scrollTo( int i );
}
