/*
 * Immutable holder of a pie row's colours and font, set once in the constructor and only read
 * afterwards.
 */
package atws.shared.chart;

import android.graphics.Typeface;

/** Colours and font of a pie row: heading, legend percentages and legend captions. */
public class PieRowTheme {
    /**
     * Colours are stored as int colour values, as the constructor receives them.
     */
    private final int m_headingColor;
    private final int m_percentageColor;
    private final int m_captionColor;
    /**
     * Font of the legend percentages only; the heading and captions get a colour but no font here.
     */
    private final Typeface m_percentageFont;

    public PieRowTheme(int headingColor, int percentageColor, int captionColor, Typeface percentageFont) {
        m_headingColor = headingColor;
        m_percentageColor = percentageColor;
        m_captionColor = captionColor;
        m_percentageFont = percentageFont;
    }

    public int headingColor() { return m_headingColor; }

    public int percentageColor() { return m_percentageColor; }

    public int captionColor() { return m_captionColor; }

    public Typeface percentageFont() { return m_percentageFont; }
}
