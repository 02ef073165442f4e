package atws.impact.search

import amc.persistent.QuotePersistentItem
import android.content.Context
import android.content.SharedPreferences
import contract.ConidEx
import org.json.JSONArray
import org.json.JSONObject

/**
 * The contracts last selected in the contract search, newest first, kept on the device per
 * required derivative type (one list for plain searches).
 */
class RecentSearchHelper private constructor(private val m_prefs: SharedPreferences, private val m_key: String) {

    /** The recent contracts, newest first. */
    fun recentRecords(): List<QuotePersistentItem> {
        val result = ArrayList<QuotePersistentItem>()
        val array = try { JSONArray(m_prefs.getString(m_key, "[]")) } catch (e: Exception) { JSONArray() }
        for (i in 0 until array.length()) {
            val o = array.optJSONObject(i) ?: continue
            val item = QuotePersistentItem(ConidEx(o.optString("conidEx")))
            item.secType(o.optString("secType", null))
            item.symbol(o.optString("symbol", null))
            item.underlying(o.optString("symbol", null))
            item.companyName(o.optString("companyName", null))
            result.add(item)
        }
        return result
    }

    /** Puts the contract first; an earlier entry of it is dropped and the list kept to MAX_RECENTS. */
    fun addRecent(item: QuotePersistentItem) {
        val conidEx = item.conidExch() ?: return
        val array = JSONArray()
        array.put(JSONObject().put("conidEx", conidEx).put("secType", item.secType())
            .put("symbol", item.symbol()).put("companyName", item.companyName()))
        for (old in recentRecords()) {
            if (array.length() >= MAX_RECENTS) break
            if (old.conidExch() != conidEx) {
                array.put(JSONObject().put("conidEx", old.conidExch()).put("secType", old.secType())
                    .put("symbol", old.symbol()).put("companyName", old.companyName()))
            }
        }
        m_prefs.edit().putString(m_key, array.toString()).apply()
    }

    fun clear() {
        m_prefs.edit().remove(m_key).apply()
    }

    companion object {
        const val MAX_RECENTS = 20
        private const val PREFS = "atws.recent_search"

        fun getInstance(context: Context, requiredDerivative: String?): RecentSearchHelper =
            RecentSearchHelper(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE), "recent_" + (requiredDerivative ?: "ALL"))
    }
}
