/*
 * Supplies a Spannable.Factory that restyles URL links as bold, theme-colored text followed by a
 * small link icon. getInstance caches one factory for each text-size bucket. newSpannable wraps
 * text in HSBCSpannable. Its processedSource converts existing URLSpans and appends the icon after
 * each link. Its setSpan converts URLSpans added later, but adds no icon for them.
 */
package atws.shared.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import atws.shared.R;

import java.util.HashMap;

public class HsbcSpannableFactory extends Spannable.Factory {

    public final Drawable m_drawable;
    public final int m_linkColor;

    //text size / 5 used as index for instances
    public static HashMap<Integer, HsbcSpannableFactory> s_instances = new HashMap<>();

    /**
     * The cast applies before the division, so text sizes 10 to 14.9 all map to bucket 2. A cached
     * factory is rebuilt when its link color no longer matches the current theme attribute.
     */
    public static synchronized HsbcSpannableFactory getInstance(Context context, float textSize) {
        int index = (int) textSize / 5;
        if (!s_instances.containsKey(index)
                || s_instances.get(index).m_linkColor != BaseUIUtil.getColorFromTheme(context, R.attr.impact_fg_strong)) {
            s_instances.put(index, new HsbcSpannableFactory(context, textSize));
        }
        return s_instances.get(index);
    }

    public HsbcSpannableFactory(Context context, float textSize) {
        // The icon is a square at 80% of the text size; for example, a text size of 20 gives 16
        // pixels.
        int iconSize = (int) (textSize * 0.8);
        m_drawable = AppCompatResources.getDrawable(context, R.drawable.ic_hsbc_link_img);
        m_drawable.setAutoMirrored(true);
        // Auto-mirroring together with the current layout direction flips the icon in
        // right-to-left layouts.
        m_drawable.setLayoutDirection(BaseUIUtil.isInRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        m_drawable.setBounds(0, 0, iconSize, iconSize);
        m_linkColor = BaseUIUtil.getColorFromTheme(context, R.attr.impact_fg_strong);
    }

    @Override
    public Spannable newSpannable(CharSequence source) {
        return new HSBCSpannable(source, m_linkColor, m_drawable);
    }

    public static class HSBCSpannable extends SpannableString {
        public final int m_linkColor;

        public HSBCSpannable(CharSequence source, int linkColor, Drawable drawable) {
            super(processedSource(source, linkColor, drawable));
            m_linkColor = linkColor;
        }

        @Override
        public void setSpan(Object what, int start, int end, int flags) {
            if (what instanceof URLSpan) {
                super.setSpan(new HSBCUrlSpan(((URLSpan) what).getURL(), m_linkColor), start, end, flags);
            } else {
                super.setSpan(what, start, end, flags);
            }
        }

        public static CharSequence processedSource(CharSequence source, int linkColor, Drawable drawable) {
            if (source instanceof Spannable) {
                SpannableStringBuilder result = new SpannableStringBuilder(source);
                URLSpan[] spans = result.getSpans(0, source.length(), URLSpan.class);
                // Start and end are read again from the builder for each span, so spaces inserted
                // after earlier links shift the positions of later links correctly.
                for (URLSpan span : spans) {
                    int start = result.getSpanStart(span);
                    int end = result.getSpanEnd(span);
                    result.removeSpan(span);
                    result.setSpan(new HSBCUrlSpan(span.getURL(), linkColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The space goes in at the exclusive end of the link span, so it stays outside
                    // the link and carries only the icon.
                    result.insert(end, " ");
                    result.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), end, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return result;
            } else {
                // Text that is not already a Spannable has no URLSpans, so it is returned
                // unchanged and gets no icon.
                return source;
            }
        }
    }

    public static class HSBCUrlSpan extends URLSpan {
        public final int m_linkColor;

        public HSBCUrlSpan(String url, int linkColor) {
            super(url);
            m_linkColor = linkColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Color and bold are applied after the default link styling, so they override its
            // color and keep whatever else it sets.
            super.updateDrawState(ds);
            ds.setTypeface(Typeface.DEFAULT_BOLD);
            ds.setColor(m_linkColor);
        }
    }
}
