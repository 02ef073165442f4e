package atws.shared.ui.table;

/** column, which can react to the extra space available in parent view */
public interface IExtraWidthSupport {

    /**
     * FixedColumnTextView adds this pixel amount after applying its width percentage.
     */
    void extraWidth( int width );
}
