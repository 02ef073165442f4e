/*
 * Expander data of one row: a string key and a bitmap. keyEquals matches a row key against it, and
 * cleanup frees the bitmap.
 */
package atws.shared.ui.table;

import android.graphics.Bitmap;

import com.connection.util.BaseUtils;

import ui.table.IExpanderDataProvider;

/**
 * Data of an expanded PDF strategy row: its strategy id and the performance chart image.
 */
public class PdfExpanderDataProvider implements IExpanderDataProvider {
    public final String m_key;
    public Bitmap m_image;

    public PdfExpanderDataProvider(String key, Bitmap image) {
        m_key = key;
        m_image = image;
    }

    public Bitmap image() {
        return m_image;
    }

    @Override
    public boolean keyEquals(Object key) {
        // Matching uses only the key; the image plays no part.
        return BaseUtils.equals(key, m_key);
    }

    @Override
    public void cleanup() {
        // Nulled after recycle, so a second cleanup does nothing and image() returns null rather
        // than a recycled bitmap.
        if (m_image != null) {
            m_image.recycle();
            m_image = null;
        }
    }

    @Override
    public String toLongString() {
        return m_key + " img=" + m_image;
    }

    @Override
    public String keyString() {
        return m_key;
    }
}
