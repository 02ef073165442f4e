/*
 * Shows a tooltip card with an optional bold title and text, and a tap on the card closes it. When
 * a highlight mode other than NONE or outside-tap dismissal is asked for, onAttach adds a
 * full-size HighlightView to the container and onDetach removes it. onPositioned passes it the
 * anchor's rectangle, and it paints the dim colour and clears the anchor area. Closing through
 * dismiss marks the tooltip type as shown; cancel skips onDismissed and marks nothing.
 */
package atws.shared.ui.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connection.util.BaseUtils;

/**
 * Tooltip with a title and a text. The screen behind it can be dimmed with the anchor left bright
 * (as a rectangle or a circle). A tap on the tooltip dismisses it; with dismissOnTouchOutside a tap
 * anywhere else does too. Once closed, its type counts as shown.
 */
public class TextTooltip extends Tooltip {

    public enum HighlightMode {
        NONE, RECTANGULAR, CIRCULAR
    }

    /**
     * ARGB black with alpha 0x99 (153 of 255), so roughly 60% opaque.
     */
    public static final int DIM_COLOR = 0x99000000;

    private final TooltipType m_type;
    private final String m_title;
    private final String m_text;
    private final HighlightMode m_highlightMode;
    private final boolean m_dismissOnTouchOutside;
    private HighlightView m_highlightView;

    public TextTooltip(Context context, String title, String text, int gravity, HighlightMode highlightMode, TooltipType type,
                       boolean dismissOnTouchOutside) {
        super(context, gravity);
        m_type = type;
        m_title = title;
        m_text = text;
        // A null mode is stored as NONE, so onAttach and onDraw only compare against the enum
        // constants.
        m_highlightMode = highlightMode != null ? highlightMode : HighlightMode.NONE;
        m_dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public TooltipType type() {
        return m_type;
    }

    /**
     * A closed tooltip counts as seen for its type.
     */
    @Override
    public void onDismissed() {
        // With a null type, closing records nothing.
        if (m_type != null) {
            m_type.saveAsShown();
        }
    }

    public String title() {
        return m_title;
    }

    public String text() {
        return m_text;
    }

    @Override
    public View createView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(12 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);
        layout.setElevation(6 * density);

        // Each view is added only when its string passes BaseUtils.isNotNull, so a tooltip without
        // a title shows just the text.
        if (BaseUtils.isNotNull(m_title)) {
            TextView title = new TextView(context);
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            title.setTextColor(Color.BLACK);
            title.setText(m_title);
            layout.addView(title);
        }
        if (BaseUtils.isNotNull(m_text)) {
            TextView text = new TextView(context);
            text.setTextColor(Color.DKGRAY);
            text.setText(m_text);
            layout.addView(text);
        }
        // Goes through the base dismiss, which acts only while SHOWING, so repeated taps close it
        // once.
        layout.setOnClickListener(v -> dismiss());
        return layout;
    }

    @Override
    public void onAttach(FrameLayout container) {
        // Example: NONE with dismissOnTouchOutside gives a transparent overlay that only catches
        // outside taps. A highlight mode without it gives an overlay that dims but has no click
        // listener. NONE without it adds no overlay.
        if (m_highlightMode != HighlightMode.NONE || m_dismissOnTouchOutside) {
            m_highlightView = new HighlightView(container.getContext());
            if (m_dismissOnTouchOutside) {
                m_highlightView.setOnClickListener(v -> dismiss());
            }
            // onAttach runs before the base class adds the card, so the overlay lies beneath the
            // card and the card stays bright and tappable.
            container.addView(m_highlightView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onDetach(FrameLayout container) {
        if (m_highlightView != null) {
            container.removeView(m_highlightView);
            // Cleared so that onPositioned ignores later placements and a later show builds a
            // fresh overlay.
            m_highlightView = null;
        }
    }

    @Override
    public void onPositioned(Rect anchorRect, Rect tooltipRect) {
        if (m_highlightView != null) {
            // The rectangle is in the container's coordinates, which match this overlay since it
            // fills the container.
            m_highlightView.anchor(anchorRect);
        }
    }

    /**
     * Dims the screen except for the anchor.
     */
    private class HighlightView extends View {
        private final Paint m_clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF m_anchor = new RectF();

        HighlightView(Context context) {
            super(context);
            m_clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The software layer gives the view its own bitmap, so the CLEAR paint erases only
            // this view's dim colour and the content beneath shows through the hole.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        void anchor(Rect anchor) {
            m_anchor.set(anchor);
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // In NONE mode the overlay draws nothing and is fully transparent.
            if (m_highlightMode == HighlightMode.NONE) {
                return;
            }
            canvas.drawColor(DIM_COLOR);
            if (m_highlightMode == HighlightMode.CIRCULAR) {
                // Half the larger side: an anchor 100×40 px gets a circle of radius 50 centred on
                // it, spanning its full width.
                float radius = Math.max(m_anchor.width(), m_anchor.height()) / 2;
                canvas.drawCircle(m_anchor.centerX(), m_anchor.centerY(), radius, m_clearPaint);
            } else {
                canvas.drawRect(m_anchor, m_clearPaint);
            }
        }
    }
}
