/*
 * Sizes a table cell's text to a width taken from a percentage of a reference width, and can draw
 * a marker at the start side of the cell. onMeasure picks the reference width: a fixed layout
 * width first, then the parent's width spec if it changed, then the display width. updateWidth
 * turns that reference into the cell width and a text budget, and recalcTextSize shrinks the text
 * to that budget less any room the marker needs. setText, tick, frozenDecoration and pips all lead
 * into recalcTextSize, so sizing follows changes in content and marker. The configuration setters
 * only store values, and these take effect at the next measure.
 */
package atws.shared.ui.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.ui.component.PrivacyModeTextView;
import atws.shared.ui.component.UiTextStatDataNano;
import atws.shared.util.BaseUIUtil;

import contract.Tick;

import utils.ArString;
import utils.StringUtils;

/**
 * Text view that lays out a string in a way to fill maximum possible available space
 * according to a size percentage setting and can draw a "Tick" (round dot marker colored
 * from the theme for UP and DOWN) or a diamond for frozen data.
 * Can calculate the size of the text considering setting information.
 * Available size is obtained from a fixed layout width, from a parent object implementing
 * {@link IMeasurableLayout}, or from the display width.
 */
public class FixedColumnTextView extends PrivacyModeTextView implements ICashPriceTextView, MktDataColumnDrawable.IRealWidthTextView {

    /**
     * Text budget in pixels: the cell width less a 6% margin and the horizontal padding, or zero
     * while no percentage is set.
     */
    private int m_desiredTextWidth;
    private int m_tickDecorationOffset;
    private int m_diamondDecorationOffset;
    /**
     * Theme colors, looked up the first time a decorating tick arrives and then reused.
     */
    private Integer m_upTickColor;
    private Integer m_downTickColor;
    private Tick m_tick = Tick.NONE;
    /**
     * Measured cell width; 0 or Integer.MAX_VALUE counts as unset (see isNull), which leaves the
     * width to the superclass measure.
     */
    private int m_width = 0;
    private boolean m_frozenDecoration;
    private IMeasurableLayout m_parent;
    /**
     * Width of the whole text at the final paint size, measured after adjustment, and returned by
     * textWidth and realTextWidth.
     */
    private float m_realTextWidth;
    /**
     * Configured base text size; when nonzero the paint is reset to it before every adjustment, so
     * shrinking always starts from this size and text can grow back.
     */
    private float m_textSize;
    private int m_wPercentage;
    /**
     * Last parent width spec used, so the parent's width is read again only when its spec changes.
     */
    private int m_lastParentMeasureSpec;
    private int m_fixedLayoutWidth;
    private int m_extraWidth;

    protected int m_pips;

    public FixedColumnTextView(Context c) {
        super(c);
    }

    public FixedColumnTextView(Context c, AttributeSet a) {
        super(c, a);
    }

    public FixedColumnTextView(Context c, AttributeSet a, int d) {
        super(c, a, d);
    }

    @Override
    public void pips( int pips ) {
        // Running setText again on the current text applies the new pips formatting and resizes;
        // skipped when the count is unchanged.
        if( m_pips != pips ) {
            m_pips = pips;
            setText( getText().toString() );
        }
    }

    /**
     * Field initializers run only after the superclass constructor, so a setText made from inside
     * TextView's constructor sees m_tick still null; this maps null to NONE.
     */
    private Tick tick() {
        return m_tick == null ? Tick.NONE : m_tick;
    }

    public void frozenDecoration( boolean frozen ) {
        // The new flag is passed explicitly, so the recalculation can run before the field is
        // stored; nothing is recalculated or invalidated when the flag is unchanged.
        boolean updateTextSize = frozen != m_frozenDecoration;           
        recalcTextSizeIfNeeded( updateTextSize, frozen, tick() );
        m_frozenDecoration = frozen;
    }

    public void tick( Tick tick ) {
        final Tick newTick = tick == null ? Tick.NONE : tick;
        boolean updateTextSize = newTick != m_tick;
        // The text budget depends on whether a dot is drawn, so a changed tick resizes and
        // invalidates before the new value is stored.
        recalcTextSizeIfNeeded( updateTextSize, m_frozenDecoration, newTick );           
        m_tick = newTick;
        if( newTick.decorate() ) {
            if( m_upTickColor == null ) {
                m_upTickColor = BaseUIUtil.getColorFromTheme( getContext(), R.attr.positive );
            }
            if( m_downTickColor == null ) {
                m_downTickColor = BaseUIUtil.getColorFromTheme( getContext(), R.attr.negative );
            }
        }
    }

    private void recalcTextSizeIfNeeded( boolean updateTextSize, boolean frozen, Tick newTick ) {
        if( updateTextSize ) {
            recalcTextSize( getText(), frozen, newTick );
            invalidate();
        }
    }

    @Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        if( m_countStat ) m_stat.m_measureStat.enter();

        // Priority: a positive fixed width wins; otherwise the parent's spec is used when it
        // differs from the last one seen; otherwise the display width (500 px in the layout
        // editor) is used only while no width is set yet.
        if( m_fixedLayoutWidth > 0 ) {
            updateWidth( m_fixedLayoutWidth );
        } else if( m_parent != null && m_lastParentMeasureSpec != m_parent.lastWidthMeasureSpec() ) {
            updateWidth( View.MeasureSpec.getSize( m_parent.lastWidthMeasureSpec() ) );
            m_lastParentMeasureSpec = m_parent.lastWidthMeasureSpec();
        } else if( isNull( m_width ) ) {
            updateWidth( isInEditMode() ? 500 : BaseUIUtil.getDisplayDimension( getContext() ).widthPixels );
        }

        // Skipped while the width is unset, which leaves the text size alone and the measurement
        // to the superclass.
        if( !isNull( m_width ) ) {
            recalcTextSize( getText(), m_frozenDecoration, tick() );
        }

        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        // Replaces only the measured width; the height comes from the superclass measure, which
        // ran with the already adjusted text size.
        if( !isNull( m_width ) ) {
            setMeasuredDimension( m_width, getMeasuredHeight() );
        }

        if( m_countStat ) m_stat.m_measureStat.exit();
    }

    /**
     * Treats 0 and Integer.MAX_VALUE as "no value", for widths and for the percentage.
     */
    private static boolean isNull( int w ) {
        return w == 0 || w == Integer.MAX_VALUE;
    }

    /**
     * See {@link #recalcTextSize(CharSequence, boolean, Tick)} for details.
     */
    public String getLongestTextIfWrappedWithNewLine( String str ) {
        if( str.indexOf( "\n" ) == -1 )
            return str;

        ArString lines = StringUtils.stringSplit( str, "\n" );
        Paint textPaint = getPaint();
        // Getting the longest line which has the biggest width
        int longest = 0;
        for(int i = 1; i < lines.size(); i++  ) {
            if( textPaint.measureText( lines.getString( i ) ) > textPaint.measureText( lines.getString( longest ) ) ) {
                longest = i;
            }
        }
        return lines.getString( longest );
    }

    @Override
    public void setText( CharSequence charSeq, BufferType type ) {
        if( m_countStat ) m_stat.m_textStat.enter();

        // Calculate pips
        charSeq = BaseUIUtil.createPipsPricePreCalculated( charSeq, m_pips );

        // Sizing uses the pips-formatted text, before privacy formatting is applied for display.
        recalcTextSize( charSeq, m_frozenDecoration, tick() );
        super.setText( getPrivacyModeFormattedText( charSeq ), type );

        if( m_countStat ) m_stat.m_textStat.exit();
    }

    /**
     * For multiline string uses the longest line for calculation, else uses given string as is.
     * Tries to approximate width of entire string by using the longest line.
     *
     * @param tick    - Tick value
     * @param isFrozen - whether the frozen (diamond) decoration is drawn
     */
    private void recalcTextSize( CharSequence cs, boolean isFrozen, Tick tick ) {
        if( !isInEditMode() &&  cs != null ) {
            String text = cs.toString();
            // A frozen cell reserves the diamond width plus twice the tick offset; otherwise a
            // decorating tick reserves the dot diameter plus twice the tick offset. Frozen takes
            // precedence, as it does in onDraw.
            int availableDesiredWidth = m_desiredTextWidth;
            if( isFrozen ) {
                availableDesiredWidth = m_desiredTextWidth - ( PriceRenderer.DIAMOND_SYMBOL_WIDTH + m_tickDecorationOffset * 2 );
            } else if( tick.decorate() ) {
                availableDesiredWidth = m_desiredTextWidth - ( ( PriceRenderer.DOT_SYMBOL_RADIUS * 2 ) + m_tickDecorationOffset * 2 );
            }
            if( getPaint() != null && m_textSize != 0 ) {
                getPaint().setTextSize( m_textSize );
            }
            // Only the widest line is fitted to the budget, with the view's max line count; the
            // real width below is then measured on the whole string.
            BaseUIUtil.adjustText( this, getLongestTextIfWrappedWithNewLine( text ), availableDesiredWidth, getMaxLines() );
            m_realTextWidth = getPaint().measureText( text );
        }
    }

    @Override
    public float textWidth() {
        return realTextWidth();
    }

    private void updateWidth( int parentWidth ) {
        // With no percentage both widths are zeroed, so isNull(m_width) stays true, later measures
        // use the display-width branch again, and text sizing is skipped.
        if( isNull( m_wPercentage ) ) {
            m_width = 0;
            m_desiredTextWidth = 0;
        } else {
            // Example: parent width 1080, 20 percent, extra 0 gives m_width 216; the margin is
            // (int) 12.96 = 12, so the budget is 204 less the left and right padding.
            m_width = parentWidth * m_wPercentage / 100 + m_extraWidth;
            m_desiredTextWidth = m_width - (int) ( m_width * 0.06 ) - getPaddingLeft() - getPaddingRight();
        }
    }


    @Override
    public void onDraw( Canvas canvas ) {
        if( m_countStat ) m_stat.m_drawStat.enter();
        super.onDraw( canvas );
        // The diamond takes precedence; the dot is drawn only when not frozen, colored by tick
        // direction.
        if( m_frozenDecoration ) {
            PriceRenderer.renderDiamondOnStartSide( this, canvas, PriceRenderer.DIAMOND_SYMBOL_WIDTH, m_diamondDecorationOffset );
        } else if( tick().decorate() ) {
            PriceRenderer.renderTickOnStartSide( this, canvas, PriceRenderer.DOT_SYMBOL_RADIUS, tick().up() ? m_upTickColor : m_downTickColor, m_tickDecorationOffset );
        }
        if( m_countStat ) m_stat.m_drawStat.exit();
    }

    /**
     * When get returns null, m_countStat is false and all timing calls are skipped. These
     * initializers run after the superclass constructor, so calls made from inside it see
     * m_countStat false.
     */
    protected final UiTextStatDataNano m_stat = UiTextStatDataNano.get(Color.MAGENTA);
    protected final boolean m_countStat = m_stat != null;

    public void diamondDecorationOffset( int offset ) {
        m_diamondDecorationOffset = offset;
    }

    @Override
    public void dispatchDraw( Canvas canvas ) {
        super.dispatchDraw( canvas );
        if( m_countStat ) m_stat.paintStat( canvas, this, false );
    }

    @Override
    public void onLayout( boolean changed, int left, int top, int right, int bottom ) {
        if( m_countStat ) m_stat.m_layoutStat.enter();
        super.onLayout( changed, left, top, right, bottom );
        if( m_countStat ) m_stat.m_layoutStat.exit();
    }

    @Override
    public void invalidate() {
        if( m_countStat ) m_stat.m_invalidateStat.enter();
        super.invalidate();
        if( m_countStat ) m_stat.m_invalidateStat.exit();
    }

    /**
     * Extra pixels added to the percentage-based width at the next measure.
     */
    public void extraWidth( int extraWidth ) {
        m_extraWidth = extraWidth;
    }

    /**
     * Share of the reference width, in percent; 0 or Integer.MAX_VALUE turns off width and text
     * sizing.
     */
    public void fieldWidthPercentage( int percentage ) {
        m_wPercentage = percentage;
    }

    /**
     * A positive value overrides both the parent width and the display width in onMeasure.
     */
    public void fixedLayoutWidth( int fixedWidth ) {
        m_fixedLayoutWidth = fixedWidth;
    }

    public boolean frozenDecoration() {
        return m_frozenDecoration;
    }

    @Override
    public TextView getTextViewForBg() {
        return this;
    }

    public void mesurableParent( IMeasurableLayout mesurableParent ) {
        m_parent = mesurableParent;
    }

    public float realTextWidth() {
        return m_realTextWidth;
    }

    public float textSize() {
        return m_textSize;
    }

    public void textSize( float s ) {
        m_textSize = s;
    }

    public void tickDecorationOffset( int offset ) {
        m_tickDecorationOffset = offset;
    }
}
