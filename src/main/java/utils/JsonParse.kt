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
            field.set(result, coerce(json, field.name, field.type, value))
        }
    }
    return result
}

private fun coerce(json: JSONObject, name: String, type: Class<*>, value: Any): Any = when (type) {
    String::class.java -> value.toString()
    Double::class.javaPrimitiveType, Double::class.javaObjectType -> json.getDouble(name)
    Float::class.javaPrimitiveType, Float::class.javaObjectType -> json.getDouble(name).toFloat()
    Long::class.javaPrimitiveType, Long::class.javaObjectType -> json.getLong(name)
    Int::class.javaPrimitiveType, Int::class.javaObjectType -> json.getInt(name)
    Short::class.javaPrimitiveType, Short::class.javaObjectType -> json.getInt(name).toShort()
    Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> json.getInt(name).toByte()
    else -> value
}
