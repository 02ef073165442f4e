/*
 * Builds an introduction tooltip's view in code from an ImpactIntroData. The view is a white,
 * rounded, elevated vertical card with a bold title, the body text and an end-aligned row of
 * borderless buttons. The Tooltip base places it using the data's gravity. This class only
 * overrides the width, taking the full container width when the data asks to expand to screen
 * width. Button texts and click callbacks come from the data, and a button is built only for a
 * text that is present.
 */
package atws.shared.ui.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.ui.ImpactIntroData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Introduction tooltip: an optional title (R.id.title, hidden until a subclass fills it), the
 * body and up to two buttons. A button without its own click action dismisses the tooltip.
 */
public class ImpactToolTip extends Tooltip {
    private final ImpactIntroData m_data;

    /**
     * The gravity is read from the data here, so the data must not be null.
     */
    public ImpactToolTip(Context context, ImpactIntroData data) {
        super(context, data.getGravity());
        m_data = data;
    }

    public ImpactIntroData data() {
        return m_data;
    }

    @Override
    public View createView(Context context) {
        // Sizes are in dp converted to px: at density 2 the padding is 32 px, the corner radius 16
        // px and the elevation 12 px.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);
        layout.setElevation(6 * density);
        // A clickable card takes the taps that land on it, so they do not reach the views behind
        // it.
        layout.setClickable(true);
        if (m_data.getAccessibilityHint() != null) {
            layout.setContentDescription(m_data.getAccessibilityHint());
        }

        TextView title = new TextView(context);
        title.setId(R.id.title);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextColor(Color.BLACK);
        // Starts GONE and becomes VISIBLE only when the data has a title, so an empty title takes
        // no room.
        title.setVisibility(View.GONE);
        if (m_data.getTitle() != null) {
            title.setText(m_data.getTitle());
            title.setVisibility(View.VISIBLE);
        }
        layout.addView(title);

        TextView body = new TextView(context);
        body.setTextColor(Color.DKGRAY);
        body.setText(m_data.getBody());
        layout.addView(body);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        // The dismiss button is added first, so it comes before the continue button in the
        // end-aligned row.
        addButton(buttons, m_data.getDismissBtnBody(), m_data.getDismissBtnClickListener());
        addButton(buttons, m_data.getContinueBtnBody(), m_data.getContinueBtnClickListener());
        // The row is added only when at least one button text is non-null; otherwise the card ends
        // with the body.
        if (buttons.getChildCount() > 0) {
            layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    /**
     * A null text builds no button. A click runs the given action, or with no action calls
     * dismiss, which runs onDismissed and the dismiss runnable.
     */
    private void addButton(LinearLayout buttons, CharSequence text, final Function0<Unit> action) {
        if (text == null) {
            return;
        }
        Button button = new Button(buttons.getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (action != null) {
                action.invoke();
            } else {
                dismiss();
            }
        });
        buttons.addView(button);
    }

    /**
     * Full container width when the intro asks for it, otherwise the default.
     */
    @Override
    public int getTooltipLayoutWidth(int windowWidthPx) {
        // MATCH_PARENT makes Tooltip.position measure the view at exactly the container width and
        // keep MATCH_PARENT in its layout params.
        return m_data.getExpandContentToScreenWidth() ? ViewGroup.LayoutParams.MATCH_PARENT : super.getTooltipLayoutWidth(windowWidthPx);
    }
}
