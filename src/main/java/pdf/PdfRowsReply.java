package pdf;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a strategies query: its rows in order, headers included.
 */
public class PdfRowsReply {
    private final List<PdfRow> m_rows = new ArrayList<>();

    public PdfRowsReply(JSONObject data) {
        JSONArray rows = data.optJSONArray("rows");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            m_rows.add(new PdfRow(rows.optJSONObject(i)));
        }
    }

    public List<PdfRow> rows() {
        return m_rows;
    }
}
