/*
 * Configures the FixedColumnTextView cell of a row: the constructor passes it the row's text size
 * and width percentage, and setFixedLayoutWidth pins its width. Other TextView types are left
 * untouched.
 */
package atws.shared.ui.table;

import android.view.View;
import android.widget.TextView;

import com.connection.util.BaseUtils;

public abstract class FixedColumnTextViewHolder extends TextColumnViewHolder {

    public FixedColumnTextViewHolder( View view, int textResId, final int percentage ) {
        super( view, textResId );
        setFixedFieldParams( view, percentage, textSize(), textView() );
    }

    public static void setFixedFieldParams( View parentView, int percentage, float textSize, TextView textView ) {
        // Applies only to a FixedColumnTextView whose percentage BaseUtils.isNull does not reject;
        // the parent is linked only when it can report its width spec.
        if( textView instanceof FixedColumnTextView && !BaseUtils.isNull( percentage ) ) {
            FixedColumnTextView tv = (FixedColumnTextView) textView;
            tv.textSize( textSize );
            tv.fieldWidthPercentage( percentage );
            if( parentView instanceof IMeasurableLayout ) {
                tv.mesurableParent( (IMeasurableLayout) parentView );
            }
        }
    }

    public void setFixedLayoutWidth( int widthPixels ) {
        TextView textView = textView();
        if( textView instanceof FixedColumnTextView ) {
            FixedColumnTextView tvl = (FixedColumnTextView) textView;
            tvl.fixedLayoutWidth( widthPixels );
        }
    }
}
