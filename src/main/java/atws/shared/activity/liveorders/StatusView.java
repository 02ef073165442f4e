/*
 * Small view that draws an order status mark, either a filled circle, a cross or a tick, scaled to
 * the view's size. The colour passed to setColor picks the shape when updateShape is set, and the
 * tick is inverted on dark themes. The drawing path is rebuilt in onDraw only when the size
 * changes, or after a shape change resets the cached size. Shapes come from shared static template
 * paths drawn in a 0..1 unit square.
 */
package atws.shared.activity.liveorders;

import amc.util.TwsColor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import atws.shared.util.TwsThemeUtils;

public class StatusView extends View {

	// 1 - flag, 2 - cross (canceled), 3 - tick (filled)
	public int m_shape;

	public int m_currentHeight = 0;
	public int m_currentWidth = 0;
	public int m_currentColor = 0;

	public final Path m_currentPath = new Path();
	public final Paint m_currentPaint = new Paint();
	public final Matrix m_currentMatrix = new Matrix();


	public final static int CANCELED_COLOR = Color.parseColor("#AA0000");
	public final static int FILLED_COLOR = Color.parseColor("#000000");

	/**
	 * Template paths in 0..1 unit coordinates, shared by all instances; init copies one through a
	 * matrix and never modifies the templates.
	 */
	public static Path FLAG_PATH = new Path();
	public static Path OCTAGON_PATH = new Path();
	public static Path TICK_PATH = new Path();
	public static Path RECT_PATH = new Path();
	public static Path TICK_PATH_OPEN = new Path();
	public static Path CROSS_PATH = new Path();

	static {
		FLAG_PATH.addCircle( .5f,.5f,.5f, Path.Direction.CW );
		FLAG_PATH.close();

		OCTAGON_PATH.moveTo( .29f, 0f );
		OCTAGON_PATH.lineTo( .71f, 0f );

		OCTAGON_PATH.lineTo( 1.0f, .29f );
		OCTAGON_PATH.lineTo( 1.0f, .71f );

		OCTAGON_PATH.lineTo( .71f, 1.f );
		OCTAGON_PATH.lineTo( .29f, 1.f );

		OCTAGON_PATH.lineTo( 0f, .71f );
		OCTAGON_PATH.lineTo( 0f, .29f );

		OCTAGON_PATH.close();

		TICK_PATH.moveTo( 0.1f, 0.4f );
		TICK_PATH.lineTo( 0.4f, 1.0f );
		TICK_PATH.lineTo( 0.9f, 0.0f );
		TICK_PATH.lineTo( 0.4f, 0.7f );
		TICK_PATH.close();

		TICK_PATH_OPEN.moveTo( 0.15f, 0.6f );
		TICK_PATH_OPEN.lineTo( 0.4f, 0.9f );
		TICK_PATH_OPEN.lineTo( 0.9f, 0.45f );

		RECT_PATH.moveTo( 0, 0 );
		RECT_PATH.lineTo( 0, 1 );
		RECT_PATH.lineTo( 1, 1 );
		RECT_PATH.lineTo( 1, 0 );
		RECT_PATH.close();

		CROSS_PATH.moveTo( 0.2f, .2f );
		CROSS_PATH.lineTo( 0.8f, .75f );

		CROSS_PATH.moveTo( 0.8f, .2f );
		CROSS_PATH.lineTo( 0.2f, .75f );
	}

	public StatusView( Context context, AttributeSet attrs ){
		super( context, attrs );
		m_currentPaint.setStyle( Paint.Style.FILL );
		m_currentPaint.setAntiAlias( true );
		// This unit-sized stroke width is replaced in init, which sets fill or stroke style per
		// shape.
		m_currentPaint.setStrokeWidth( 0.13f );
	}

	public void setColor( int c ){
		setColor( c, false );
	}

	public void setColor( int parameter, boolean updateShape ){
		// The shape changes only when updateShape is set and the colour differs. Zeroing the
		// cached size forces init to rebuild the path at the next draw; e.g. CANCELED_COLOR
		// selects the cross (2), and an unmatched colour selects the circle (1).
		if( updateShape && m_currentColor != parameter ){
			m_currentWidth = 0;
			m_currentHeight = 0;
			m_currentColor = parameter;
			if( parameter == CANCELED_COLOR )
				m_shape = 2;
			else if( parameter == FILLED_COLOR )
				m_shape = 3;
			else
				m_shape = 1;
		}

		int color = parameter;
		// Only the tick is inverted on dark themes; the circle and cross keep the given colour.
		if( m_shape == 3 && TwsThemeUtils.isDarkTheme( getContext() ) ){
			// the filled tick is black, so invert it on dark themes
			color = TwsColor.invertColor( parameter );
		}
		m_currentPaint.setColor( color );
		invalidate();
	}

	@Override
	public void onDraw( Canvas canvas ){
		int w = getWidth();
		int h = getHeight();
		init( w, h );
		canvas.drawPath( m_currentPath, m_currentPaint );
	}

	public final void init( int w, int h ){
		// Skips the rebuild while the size is unchanged; setColor with a new shape zeroes the
		// cached size to force this rebuild.
		if( w == m_currentWidth && h == m_currentHeight )
			return;

		m_currentWidth = w;
		m_currentHeight = h;
		m_currentMatrix.reset();
		m_currentPath.reset();

		if( m_shape == 2 || m_shape == 3 ){
			// make it square, even if asked otherwise
			int size = Math.min( m_currentWidth, m_currentHeight );
			m_currentMatrix.postScale( size, size );
			
			// center
			m_currentMatrix.postTranslate( (m_currentWidth - size)/2f, (m_currentHeight - size)/2f );
			
			m_currentPaint.setStyle( Paint.Style.STROKE );
			m_currentPaint.setStrokeWidth( size*0.13f ); // 13% with respect to original coord

			m_currentPath.addPath( m_shape == 2 ? CROSS_PATH : TICK_PATH_OPEN, m_currentMatrix );
		} else {
			// Style is reset to FILL because the shared paint may still hold STROKE from a cross
			// or tick.
			m_currentPaint.setStyle( Paint.Style.FILL );
			
			// Non-uniform scaling stretches the circle into an ellipse filling the view. Any shape
			// other than 1, including the default 0, draws the rectangle.
			m_currentMatrix.postScale( m_currentWidth, m_currentHeight );
			m_currentPath.addPath( m_shape == 1 ? FLAG_PATH : RECT_PATH, m_currentMatrix );
		}
	}
}
