/*
 * Image view that paints one line of text rotated to run bottom to top on top of its image. The
 * text is centred vertically and centred horizontally within the width left after a scroll inset.
 * Each constructor first reads the styled attributes (text, size, inset and colour), falling back
 * to localized and themed defaults. It then configures the shared Paint and measures the text
 * once, and onDraw reuses those measurements and a single Path on every frame.
 */
package atws.shared.ui.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.util.BaseUIUtil;

public class VerticalTextImageView extends AppCompatImageView {

    /**
     * Horizontal space set aside next to the text; onDraw subtracts it from the width before
     * centring.
     */
    private float m_scrollInset;
    /**
     * Bounds of m_text are measured once in init. Because the text is drawn vertically, the height
     * spans horizontally on screen and the width spans vertically.
     */
    private float m_textHeight;
    private float m_textWidth;
    private String m_text;
    private int m_textColor;
    private final Paint m_paint = new Paint();
    private final Path m_path = new Path();
    private float m_textSize;

    public VerticalTextImageView(Context context) {
        super(context);
        // no attributes given: load the defaults so the text is never null
        initAttrs(context, null);
        init();
    }

    public VerticalTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before init, because init reads m_text, m_textSize and m_textColor;
        // in the other order m_text would still be null when it is measured.
        initAttrs(context, attrs);
        init();
    }

    public VerticalTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }

    private void init() {
        m_paint.setColor(m_textColor);
        m_paint.setTextSize(m_textSize);
        m_paint.setAntiAlias(true);
        m_paint.setStyle(Paint.Style.FILL);
        final Rect txtRect = new Rect();
        // The text is measured only here, so any later change to the text or the paint size would
        // need this step repeated to keep onDraw's centring right.
        m_paint.getTextBounds(m_text, 0, m_text.length(), txtRect);
        m_textHeight = txtRect.height();
        m_textWidth = txtRect.width();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VerticalTextImageView, 0, 0);
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        try {
            CharSequence text = a.getText(R.styleable.VerticalTextImageView_text);
            m_text = text != null ? text.toString() : L.getString(R.string.MORE);
            m_textSize = a.getDimension(R.styleable.VerticalTextImageView_textSize, L.getDimensionPixels(R.dimen.extended_cd_more_button_font));
            // The default inset is negated in right-to-left layouts, which moves the centred text
            // to the other side.
            m_scrollInset = a.getDimension(R.styleable.VerticalTextImageView_scrollInset, (rtl ? -1 : 1) * L.getDimensionPixels(R.dimen.standart_scroll_inset));
            m_textColor = a.getInt(R.styleable.VerticalTextImageView_textColor, BaseUIUtil.getColorFromTheme(this, R.attr.secondary_text));
        } finally {
            // Recycling in finally returns the TypedArray even if one of the getters throws.
            a.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rotated text box, textHeight wide, is centred in the width minus the inset. For
        // example, width 100, inset 10 and text height 20 give x = 35 + 20 = 55, so the box spans
        // 35..55 around centre 45 = (100 - 10) / 2.
        float x = (getWidth() - m_scrollInset - m_textHeight) / 2 + m_textHeight;
        int y = (getHeight() / 2);
        final float hlfTextWidth = m_textWidth / 2;
        // The Path is reused, so it is reset to hold only this frame's segment instead of piling
        // up lines from earlier draws.
        m_path.reset();
        // The path runs upward with a length equal to the text width, centred on y. For example,
        // height 200 and text width 60 run it from y 130 to y 70.
        m_path.moveTo(x, y + hlfTextWidth);
        m_path.lineTo(x, y - hlfTextWidth);
        canvas.drawTextOnPath(m_text, m_path, 0, 0, m_paint);
    }
}
