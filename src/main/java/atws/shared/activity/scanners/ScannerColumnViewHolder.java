/*
 * Binds one list row to a ScannerRow. It picks the visible text view, the text colour, the gravity
 * and the separator from the row type. It shows a cloud or scanner icon for real scanner rows and
 * hides the icon for auxiliary rows. Colours, drawables and the maximum text width are resolved
 * once, in the constructor.
 */
package atws.shared.activity.scanners;

import amc.table.BaseTableRow;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.IColumnTextExtractor;
import atws.shared.ui.table.TextColumnViewHolder;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

public class ScannerColumnViewHolder extends ViewHolder {
	public final TextColumnViewHolder m_dataHolder;
	public final TextColumnViewHolder m_auxHolder;
	public final ImageView m_picture;
	public final ImageView m_infoPicto;
	public final View m_separator;
	public Drawable m_cloud_picture;
	public Drawable m_scanner_picture;
	public final IColumnTextExtractor m_extractor;
	public final int m_colorAccent;
	public final int m_colorPrimary;
	public final int m_colorSecondary;
	public final int max_width;


	public ScannerColumnViewHolder( View v, IColumnTextExtractor extractor, int width ) {
		super( v );
		// Integer arithmetic runs left to right. With a 1080-pixel-wide display and width 90:
		// 1080*90/100 = 972, then *2 = 1944 pixels.
		max_width = BaseUIUtil.getDisplayDimension( v.getContext() ).widthPixels * width / 100 * 2;
		m_extractor = extractor;
		// Both inner holders return null from getText, because update() sets their text directly
		// from m_extractor.
		m_dataHolder = new TextColumnViewHolder( v, R.id.row_text ) {
			public String getText( BaseTableRow row ) {
				return null;
			}
		};
		m_auxHolder = new TextColumnViewHolder( v, R.id.auxiliary_row_text ) {
			public String getText( BaseTableRow row ) {
				return null;
			}
		};
		m_picture = (ImageView)v.findViewById( R.id.picto );
		m_infoPicto = (ImageView)v.findViewById( R.id.info );
		m_colorAccent = BaseUIUtil.getColorFromTheme( v.getContext(), R.attr.colorAccent );
		m_colorPrimary = BaseUIUtil.getColorFromTheme( v.getContext(), R.attr.primary_text );
		m_colorSecondary = BaseUIUtil.getColorFromTheme( v.getContext(), R.attr.secondary_text );
		m_cloud_picture = L.getDrawable( R.drawable.cloud_checked_icon );
		m_scanner_picture = L.getDrawable( R.drawable.ic_scanner );
		m_separator = v.findViewById( R.id.separator );
	}

	public void update( BaseTableRow row ) {
		// The cast requires every row bound here to be a ScannerRow.
		ScannerRow scannerRow = (ScannerRow)row;
		TextColumnViewHolder dataHolder = m_dataHolder;
		dataHolder.textView().setVisibility( View.VISIBLE );
		// The text is fetched once per bind. Section-title rows show it in the auxiliary view, and
		// the hidden data view still receives it below.
		String text = getText( row );
		dataHolder.textView().getPaint().setTextSize( dataHolder.textSize() );
		// Hidden at the start of every bind so that a holder reused for another row doesn't keep
		// it. Only type 2 turns it back on.
		m_separator.setVisibility( View.GONE );
		// Types follow ScannerRow: 0 is a scanner, 1 the device title, 2 the cloud title, 3
		// loading, and 4 no data. Types 3 and 4 are styled the same, as centred secondary text.
		switch ( scannerRow.type() ) {
			case 0:
				m_auxHolder.textView().setVisibility( View.GONE );
				dataHolder.textView().setTextColor( m_colorPrimary );
				dataHolder.textView().setGravity( Gravity.START | Gravity.CENTER_VERTICAL );
				break;
			case 4:
				m_auxHolder.textView().setVisibility( View.GONE );
				dataHolder.textView().setTextColor( m_colorSecondary );
				dataHolder.textView().setGravity( Gravity.CENTER );
				break;
			case 3:
				m_auxHolder.textView().setVisibility( View.GONE );
				dataHolder.textView().setTextColor( m_colorSecondary );
				dataHolder.textView().setGravity( Gravity.CENTER );
				break;
			// Case 2 has no break. It shows the separator and then falls through to case 1's title
			// styling.
			case 2:
				m_separator.setVisibility( View.VISIBLE );
			case 1:
				m_auxHolder.textView().setVisibility( View.VISIBLE );
				dataHolder.textView().setVisibility( View.GONE );
				m_auxHolder.textView().setTextColor( m_colorAccent );
				m_auxHolder.textView().setText( text );
				m_auxHolder.textView().setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
				break;
		}
		// The text is adjusted against max_width before it is set, and this is done for every
		// type, including those where the data view is hidden.
		BaseUIUtil.adjustText( dataHolder.textView(), text, max_width );
		dataHolder.textView().setText( text );
		// Auxiliary rows (section titles, loading, no data) get no icon. For scanner rows,
		// isFromCloud picks the drawable.
		if( row.auxiliary() ) {
			m_picture.setVisibility( View.GONE );
		} else {
			m_picture.setVisibility( View.VISIBLE );
			m_picture.setImageDrawable( ( (ScannerRow)row ).isFromCloud() ? m_cloud_picture : m_scanner_picture );
		}
		m_infoPicto.setVisibility( View.GONE );
	}


	private String getText( BaseTableRow row ) {
		return m_extractor.getText( row );
	}
}
