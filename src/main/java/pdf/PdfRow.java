package pdf;

import org.json.JSONObject;

/**
 * One row of a PDF strategies reply: a strategy (its id and column values) or a group header.
 */
public class PdfRow {
    private final JSONObject m_json;

    public PdfRow(JSONObject json) {
        m_json = json;
    }

    public String getId() {
        return m_json.optString("id", null);
    }

    public boolean isHeader() {
        return m_json.optBoolean("header", false);
    }

    /** @return the column's value, or null when the row has none */
    public String getColumnData(PdfColumnId column) {
        return m_json.has(column.key()) ? m_json.optString(column.key()) : null;
    }
}
