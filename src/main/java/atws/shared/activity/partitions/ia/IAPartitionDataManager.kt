package atws.shared.activity.partitions.ia

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/** The IA (Interactive Advisors) models of the partitions, as the partitions answer sent them, by model id. */
object IAPartitionDataManager {
    private val m_cache = ConcurrentHashMap<String, IAPartitionData>()

    /** Keeps the models of a partitions answer: {modelId: {...}}. */
    fun cache(models: JSONObject?) {
        models?.keys()?.forEach { id -> models.optJSONObject(id)?.let { m_cache[id] = IAPartitionData(it) } }
    }

    /** @return the model's data from the last answer that held it; null when none did */
    fun getCachedIAPartitionData(iaModelId: String?): IAPartitionData? = iaModelId?.let { m_cache[it] }

    /** One IA model: name, description, icon and the partition's position count, as JSON. */
    class IAPartitionData(private val m_json: JSONObject) {
        fun getJson(): JSONObject = m_json

        fun getIconURL(): String? = m_json.optString("iconUrl").ifEmpty { null }

        fun getPositionCount(): Int = m_json.optInt("positionCount")
    }
}
