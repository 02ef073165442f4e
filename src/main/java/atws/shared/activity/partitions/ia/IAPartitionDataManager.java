package atws.shared.activity.partitions.ia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/** The IA (Interactive Advisors) models of the partitions, as the partitions answer sent them, by model id. */
public enum IAPartitionDataManager {
    INSTANCE;

    private final Map<String, IAPartitionData> m_cache = new ConcurrentHashMap<>();

    /** Keeps the models of a partitions answer: {modelId: {...}}. */
    public void cache(JSONObject models) {
        if (models == null) {
            return;
        }
        for (java.util.Iterator<String> it = models.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject model = models.optJSONObject(id);
            if (model != null) {
                m_cache.put(id, new IAPartitionData(model));
            }
        }
    }

    /** @return the model's data from the last answer that held it; null when none did */
    public IAPartitionData getCachedIAPartitionData(String iaModelId) {
        return iaModelId == null ? null : m_cache.get(iaModelId);
    }

    /** One IA model: name, description, logo... as JSON. */
    public static class IAPartitionData {
        private final JSONObject m_json;

        public IAPartitionData(JSONObject json) {
            m_json = json;
        }

        public JSONObject getJson() {
            return m_json;
        }
    }
}
