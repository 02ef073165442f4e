/*
 * Text view for table cells that fits its text into the measured width by calling
 * BaseUIUtil.adjustText with a minimum size in dip and a line limit. onMeasure records the cell's
 * usable width and the paint's base text size, and setText reuses both before applying privacy
 * formatting and pips price formatting. Attributes read at inflation decide the minimum size,
 * upper-casing, and whether the background goes through a MktDataColumnDrawable. When a
 * UiTextStatDataNano is available, measure, text, draw, layout and invalidate calls are timed
 * through it.
 */
package atws.shared.ui.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import atws.shared.R;
import atws.shared.ui.component.PrivacyModeTextView;
import atws.shared.ui.component.UiTextStatDataNano;
import atws.shared.util.BaseUIUtil;

public class AdjustableTextView extends PrivacyModeTextView implements ICashPriceTextView, MktDataColumnDrawable.IRealWidthTextView {
    public static final int DARK_GREEN = Color.rgb(0x1a, 0x86, 0x3a);

    private float m_textSize;
    private float m_minTextSizeDip = 7;

    private int m_desiredTextWidth;
    private int m_maxLines;
    private int m_pips;
    private MktDataColumnDrawable m_bgDrawable;

    private boolean m_exactBgHighlight = false;

    /**
     * Stats come from UiTextStatDataNano.get, and m_countStat is true only when it returned an
     * object; every stat call is guarded by that flag.
     */
    protected final UiTextStatDataNano m_stat = UiTextStatDataNano.get(DARK_GREEN);
    protected final boolean m_countStat = m_stat != null;

    /**
     * Skips init, so a view built this way keeps m_maxLines at 0 and never installs a background
     * drawable.
     */
    public AdjustableTextView(Context context) {
        super(context);
    }

    public AdjustableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AdjustableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Re-setting the current text makes setText rerun with the new pips count, so the price is
     * formatted again without the caller supplying the text.
     */
    @Override
    public void pips(final int value) {
        m_pips = value;
        setText(getText().toString());
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        readAttribs(attrs);
        if (m_exactBgHighlight) {
            m_bgDrawable = new MktDataColumnDrawable(this);
            setBackgroundDrawable(m_bgDrawable);
        }
        m_maxLines = TextViewCompat.getMaxLines(this);
        // Integer.MAX_VALUE means the layout set no line limit; it is treated as a single line for
        // adjustText.
        if (m_maxLines == Integer.MAX_VALUE) {
            m_maxLines = 1;
        }
    }

    private void readAttribs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdjustableTextView);
        int textAppearanceId = a.getResourceId(R.styleable.AdjustableTextView_android_textAppearance, -1);
        TypedArray appearance = null;
        try {
            m_minTextSizeDip = a.getFloat(R.styleable.AdjustableTextView_min_text_size_dip, m_minTextSizeDip);
            m_exactBgHighlight = a.getBoolean(R.styleable.AdjustableTextView_text_bg_highlight, m_exactBgHighlight);

            // textAllCaps is read first from the referenced text appearance, then the view's own
            // attribute overrides it, falling back to the appearance value. Both TypedArrays are
            // recycled in finally even if a read throws.
            if (textAppearanceId != -1) {
                appearance = getContext().obtainStyledAttributes(textAppearanceId, R.styleable.TextAppearance);
                m_allCaps = appearance.getBoolean(R.styleable.TextAppearance_android_textAllCaps, false);
            }

            m_allCaps = a.getBoolean(R.styleable.AdjustableTextView_android_textAllCaps, m_allCaps);
        } finally {
            if (appearance != null) {
                appearance.recycle();
            }
            a.recycle();
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        m_maxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    @Override
    public void setBackgroundColor(int color) {
        // With exact background highlighting on, the color goes to the drawable instead of
        // replacing the view background, so the drawable stays installed.
        if (m_bgDrawable != null) {
            m_bgDrawable.background(color);
        } else {
            super.setBackgroundColor(color);
        }
    }

    private boolean m_allCaps = false;

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        m_allCaps = allCaps;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (m_countStat) m_stat.m_measureStat.enter();

        // A size of 0 means no base size has been recorded yet, so the first measure captures the
        // paint's current size. Later passes restore that size, or one set through textSize, so
        // adjustText always starts from the same base.
        if (m_textSize == 0) {
            m_textSize = getPaint().getTextSize();
        } else {
            getPaint().setTextSize(m_textSize);
        }
        // Usable width is the spec size minus start and end padding, e.g. 200 px with 8 px on each
        // side gives 184 px. setText reuses this value until the next measure.
        m_desiredTextWidth = MeasureSpec.getSize(widthMeasureSpec) - getTotalPaddingStart() - getTotalPaddingEnd();
        if (!isInEditMode()) {
            CharSequence text = getText();
            BaseUIUtil.adjustText(this, m_allCaps ? text.toString().toUpperCase() : text, m_desiredTextWidth, m_minTextSizeDip, m_maxLines);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (m_countStat) m_stat.m_measureStat.exit();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Privacy formatting comes first, so both the fitting and the pips formatting work on the
        // text actually shown.
        text = getPrivacyModeFormattedText(text);
        if (m_countStat) m_stat.m_textStat.enter();

        if (getPaint() != null && m_textSize != 0) {
            getPaint().setTextSize(m_textSize);
        }
        if (!isInEditMode()) {
            BaseUIUtil.adjustText(this, m_allCaps ? text.toString().toUpperCase() : text,
                    m_desiredTextWidth, m_minTextSizeDip, m_maxLines);
        }
        // The pips count from pips() is applied here, after the size has been fitted.
        super.setText(BaseUIUtil.createPipsPricePreCalculated(text, m_pips), type);

        if (m_countStat) m_stat.m_textStat.exit();
    }

    public static void setAdjustableTextParams(View row, float valueWidthDp, TextView view) {
        if (view instanceof AdjustableTextView) {
            ((AdjustableTextView) view).textSize(valueWidthDp);
        }
    }

    @Override
    public float textWidth() {
        CharSequence text = getText();
        // Measured with the paint's current size, so the width reflects any size adjustText left
        // on it.
        return getPaint().measureText(text, 0, text.length());
    }

    @Override
    public int getBaseline() {
        int baseline = super.getBaseline();
        // If the reported baseline falls at or below the bottom edge, the font's ascent is used
        // instead. Ascent is negative, so an ascent of -12 returns 12.
        if (baseline >= getMeasuredHeight()) {
            return -(int) (getPaint().getFontMetrics().ascent);
        }
        return baseline;
    }

    @Override
    public void draw(Canvas canvas) {
        if (m_countStat) m_stat.m_drawStat.enter();
        super.draw(canvas);
        if (m_countStat) m_stat.m_drawStat.exit();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Painted after children are drawn, so the stats overlay sits on top of the cell content.
        if (m_countStat) m_stat.paintStat(canvas, this, false);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (m_countStat) m_stat.m_layoutStat.enter();
        super.onLayout(changed, left, top, right, bottom);
        if (m_countStat) m_stat.m_layoutStat.exit();
    }

    @Override
    public void invalidate() {
        if (m_countStat) m_stat.m_invalidateStat.enter();
        super.invalidate();
        if (m_countStat) m_stat.m_invalidateStat.exit();
    }

    private static boolean isNull(int x) {
        return x == Integer.MAX_VALUE || x == 0;
    }

    private static String notNull(String x) {
        return x != null ? x : "";
    }

    @Override
    public TextView getTextViewForBg() {
        return this;
    }

    public void minTextSizeDip(float minTextSizeDip) {
        m_minTextSizeDip = minTextSizeDip;
    }

    /**
     * Stored as the base size that onMeasure and setText restore on the paint before fitting.
     */
    public void textSize(float valueWidthDp) {
        this.m_textSize = valueWidthDp;
    }

}
