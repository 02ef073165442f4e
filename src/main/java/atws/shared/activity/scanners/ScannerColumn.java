/*
 * A single table column that renders scanner rows through a ScannerColumnViewHolder, which uses
 * the supplied extractor for each row's text.
 */
package atws.shared.activity.scanners;

import android.view.View;

import atws.shared.R;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.IColumnTextExtractor;
import atws.shared.ui.table.ViewHolder;

public class ScannerColumn extends Column {
	public final IColumnTextExtractor m_dataExtractor;

	public ScannerColumn( String name, IColumnTextExtractor dataExtractor ) {
		// The value 90 is also passed to the view holder, which turns it into a maximum text width
		// in pixels.
		super( 90, 3, R.id.column_0,  new String[]{ name } );
		m_dataExtractor = dataExtractor;
	}

	public int resourceId() {
		return -1;
	}

	public ViewHolder createViewHolder( View res ) {
		return new ScannerColumnViewHolder( res, m_dataExtractor, 90 );
	}
}
