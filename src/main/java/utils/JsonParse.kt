package utils

import org.json.JSONObject

/**
 * The JSON object as a T: a T made with its no-argument constructor whose public fields take the
 * values of the keys of their names (fields the JSON lacks stay as they are). Null when the text is
 * not a JSON object.
 */
inline fun <reified T> String.parseFromJson(): T? = parseFromJson(this, T::class.java)

fun <T> parseFromJson(text: String, type: Class<T>): T? {
    val json = try { JSONObject(text) } catch (e: org.json.JSONException) { return null }
    val result = type.getDeclaredConstructor().newInstance()
    for (field in type.fields) {
        if (json.has(field.name) && !json.isNull(field.name)) {
            val value = json.get(field.name)
            field.set(result, if (field.type == String::class.java) value.toString() else value)
        }
    }
    return result
}
