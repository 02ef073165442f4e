package chart;

import android.graphics.Canvas;

/** What a chart paint goes to and how: the canvas, the label text size, dark or light colours. */
public class ChartPaintSettings {
    private final Canvas m_canvas;
    private final float m_textSize;
    private final boolean m_darkTheme;
    private final boolean m_onlyXCross;

    public ChartPaintSettings(Canvas canvas, float textSize, boolean darkTheme, boolean onlyXCross) {
        m_canvas = canvas;
        m_textSize = textSize;
        m_darkTheme = darkTheme;
        m_onlyXCross = onlyXCross;
    }

    public Canvas canvas() {
        return m_canvas;
    }

    public float textSize() {
        return m_textSize;
    }

    public boolean darkTheme() {
        return m_darkTheme;
    }

    /** True when only the crosshair's x position is repainted (axes stay). */
    public boolean onlyXCross() {
        return m_onlyXCross;
    }
}
