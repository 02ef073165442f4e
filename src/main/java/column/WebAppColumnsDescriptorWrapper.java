package column;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The web-app columns descriptor: every column the tables may show (its id, title, server sort key,
 * the fix tags of its fields with the row each is shown in, its options), and the security types
 * whose contract details have a market data panel. Filled from the descriptor file the web app
 * serves (see WebAppDescriptorsMetaData.COLUMNS); empty until then.
 */
public class WebAppColumnsDescriptorWrapper {
    private static final WebAppColumnsDescriptorWrapper s_instance = new WebAppColumnsDescriptorWrapper();

    private volatile Map<String, ColumnDescriptor> m_columns = Collections.emptyMap();
    private volatile Set<String> m_mktPanelSecTypes = Collections.emptySet();

    public static WebAppColumnsDescriptorWrapper instance() {
        return s_instance;
    }

    /** @return true when the contract details of the security type have the market data panel */
    public static boolean isMktPanelSupported(String secType) {
        return secType != null && s_instance.m_mktPanelSecTypes.contains(secType.toUpperCase());
    }

    public static boolean isMktPanelSupported(contract.SecType secType) {
        return secType != null && isMktPanelSupported(secType.key());
    }

    /** The column descriptors by column id, in the descriptor's order. */
    public Map<String, ColumnDescriptor> columnsMap() {
        return m_columns;
    }

    /**
     * Takes the content of the descriptor file:
     * {"columns":[{"id","name","sortKey","align","fields":[{"fixTag","row"}],"options":[{"type","value"}],
     * "displayRules"}], "mktPanelSecTypes":[...]}.
     */
    public void update(JSONObject descriptor) {
        Map<String, ColumnDescriptor> columns = new LinkedHashMap<>();
        JSONArray array = descriptor.optJSONArray("columns");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject c = array.optJSONObject(i);
            if (c != null && !c.optString("id").isEmpty()) {
                ColumnDescriptor cd = new ColumnDescriptor(c);
                columns.put(cd.id(), cd);
            }
        }
        Set<String> secTypes = new TreeSet<>();
        JSONArray panel = descriptor.optJSONArray("mktPanelSecTypes");
        for (int i = 0; panel != null && i < panel.length(); i++) {
            secTypes.add(panel.optString(i).toUpperCase());
        }
        m_columns = Collections.unmodifiableMap(columns);
        m_mktPanelSecTypes = Collections.unmodifiableSet(secTypes);
    }

    /**
     * Downloads the descriptor file from the user's storage (WebAppDescriptorsMetaData.COLUMNS) and
     * takes it; then runs the task, also when the file could not be had (the descriptor stays).
     */
    public void download(final Runnable then) {
        storage.manager.CloudStorageManager.instance().downloadFile(webdrv.WebAppDescriptorsMetaData.COLUMNS.encryptUserFileName(),
                new storage.manager.CloudStorageManager.DownloadProgressHandler() {
                    @Override
                    public void onProgressInt(int progress) {
                    }

                    @Override
                    public void onNotFound() {
                        onFailureInt("not found");
                    }

                    @Override
                    public void onFailureInt(String message) {
                        utils.S.err("WebAppColumnsDescriptorWrapper.download failed: " + message);
                        then.run();
                    }

                    @Override
                    public void onFileDownloadCompleted(byte[] contents) {
                        try {
                            update(new JSONObject(new String(contents, java.nio.charset.StandardCharsets.UTF_8)));
                        } catch (org.json.JSONException e) {
                            utils.S.err("WebAppColumnsDescriptorWrapper.download: " + e.getMessage());
                        }
                        then.run();
                    }
                });
    }

    /** One column of the descriptor. */
    public static class ColumnDescriptor {
        private final String m_id;
        private final String m_name;
        private final String m_sortKey;
        private final int m_align;
        private final List<FieldDescriptor> m_fields;
        private final List<WebColumnOptionData> m_options;
        private final JSONObject m_displayRules;

        public ColumnDescriptor(JSONObject json) {
            m_id = json.optString("id");
            m_name = json.optString("name", m_id);
            m_sortKey = json.optString("sortKey", null);
            m_align = json.optInt("align", Integer.MAX_VALUE);
            List<FieldDescriptor> fields = new ArrayList<>();
            JSONArray f = json.optJSONArray("fields");
            for (int i = 0; f != null && i < f.length(); i++) {
                JSONObject field = f.optJSONObject(i);
                if (field != null && field.has("fixTag")) {
                    fields.add(new FieldDescriptor(field.optString("fixTag"), field.optInt("row", 0)));
                }
            }
            fields.sort(Comparator.comparingInt(FieldDescriptor::row));
            m_fields = Collections.unmodifiableList(fields);
            List<WebColumnOptionData> options = new ArrayList<>();
            JSONArray o = json.optJSONArray("options");
            for (int i = 0; o != null && i < o.length(); i++) {
                JSONObject option = o.optJSONObject(i);
                WebColumnOptionData data = option == null ? null : WebColumnOptionData.parse(option);
                if (data != null) {
                    options.add(data);
                }
            }
            m_options = Collections.unmodifiableList(options);
            m_displayRules = json.optJSONObject("displayRules");
        }

        public String id() {
            return m_id;
        }

        public String name() {
            return m_name;
        }

        /** The key the server sorts the column by; null when it can't sort by it. */
        public String sortKey() {
            return m_sortKey;
        }

        /** Gravity of the text; Integer.MAX_VALUE when the descriptor gives none. */
        public int align() {
            return m_align;
        }

        /** The fields, by the row they are shown in. */
        public List<FieldDescriptor> fields() {
            return m_fields;
        }

        public List<WebColumnOptionData> options() {
            return m_options;
        }

        /** @return true when the option is set for the column */
        public boolean hasOption(WebColumnOptionData.Type type) {
            for (WebColumnOptionData option : m_options) {
                if (option.optionType() == type) {
                    return true;
                }
            }
            return false;
        }

        /** How the values are shown (colours, formats), as the descriptor gives them; may be null. */
        public JSONObject displayRules() {
            return m_displayRules;
        }

        @Override
        public String toString() {
            return "ColumnDescriptor[" + m_id + "]";
        }
    }

    /** One value of a column: the fix tag it is read from and the row of the cell it goes to. */
    public static class FieldDescriptor {
        private final String m_fixTag;
        private final int m_row;

        public FieldDescriptor(String fixTag, int row) {
            m_fixTag = fixTag;
            m_row = row;
        }

        public String fixTag() {
            return m_fixTag;
        }

        public int row() {
            return m_row;
        }
    }
}
