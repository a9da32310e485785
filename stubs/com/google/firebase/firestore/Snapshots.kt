// Stand-in for Firebase Cloud Firestore (the real SDK is not served here): snapshots of the
// in-memory store and their conversion to model classes, with only the members that the app calls.
package com.google.firebase.firestore

import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

open class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    internal val fields: Map<String, Any?>?
) {
    val id: String get() = reference.id

    @Suppress("UNCHECKED_CAST")
    open val data: Map<String, Any>? get() = fields?.let { HashMap(it) as Map<String, Any> }

    fun exists(): Boolean = fields != null

    fun get(field: String): Any? = fields?.get(field)

    fun getString(field: String): String? = get(field) as? String

    fun getDouble(field: String): Double? = (get(field) as? Number)?.toDouble()

    fun getLong(field: String): Long? = (get(field) as? Number)?.toLong()

    /** A new [valueType] filled by field name, or null when the document does not exist. */
    open fun <T> toObject(valueType: Class<T>): T? = fields?.let { toModel(valueType, it, id) }
}

/** A document found by a query, so it always exists. */
class QueryDocumentSnapshot internal constructor(reference: DocumentReference, fields: Map<String, Any?>) :
    DocumentSnapshot(reference, fields) {

    override val data: Map<String, Any> get() = super.data!!

    override fun <T> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}

class QuerySnapshot internal constructor(private val found: List<QueryDocumentSnapshot>) :
    Iterable<QueryDocumentSnapshot> {

    val documents: List<DocumentSnapshot> get() = found

    override fun iterator(): Iterator<QueryDocumentSnapshot> = found.iterator()

    fun <T> toObjects(valueType: Class<T>): List<T> = found.map { it.toObject(valueType) }
}

/** Marks the property (its field) that toObject fills with the document's id. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class DocumentId

private val MISMATCH = Any()

/**
 * Makes a [type] by its no-argument constructor (Kotlin makes one when every parameter has a
 * default) and sets its fields by name. Numbers become the field's number type; missing, null and
 * mismatched values leave the default.
 */
private fun <T> toModel(type: Class<T>, fields: Map<String, Any?>, id: String?): T {
    val model = try {
        type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    } catch (e: NoSuchMethodException) {
        throw RuntimeException("Could not deserialize object: ${type.name} has no no-argument constructor", e)
    }
    var c: Class<*>? = type
    while (c != null && c != Any::class.java) {
        for (field in c.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
            val value = when {
                id != null && field.isAnnotationPresent(DocumentId::class.java) -> id
                field.name in fields -> convert(fields[field.name], field.genericType)
                else -> continue
            }
            if (value === MISMATCH) continue
            field.isAccessible = true
            field.set(model, value)
        }
        c = c.superclass
    }
    return model
}

private fun convert(value: Any?, type: Type): Any? {
    if (value == null) return MISMATCH
    val raw = rawClass(type)
    return when {
        raw == String::class.java -> value as? String ?: MISMATCH
        raw == Int::class.javaPrimitiveType || raw == Int::class.javaObjectType -> (value as? Number)?.toInt() ?: MISMATCH
        raw == Long::class.javaPrimitiveType || raw == Long::class.javaObjectType -> (value as? Number)?.toLong() ?: MISMATCH
        raw == Double::class.javaPrimitiveType || raw == Double::class.javaObjectType -> (value as? Number)?.toDouble() ?: MISMATCH
        raw == Float::class.javaPrimitiveType || raw == Float::class.javaObjectType -> (value as? Number)?.toFloat() ?: MISMATCH
        raw == Boolean::class.javaPrimitiveType || raw == Boolean::class.javaObjectType -> value as? Boolean ?: MISMATCH
        value is List<*> && raw.isAssignableFrom(ArrayList::class.java) -> {
            val elementType = (type as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java
            value.mapNotNullTo(ArrayList()) { convert(it, elementType).takeIf { e -> e !== MISMATCH } }
        }
        raw.isInstance(value) -> value
        value is Map<*, *> -> try {
            @Suppress("UNCHECKED_CAST")
            toModel(raw, value as Map<String, Any?>, null)
        } catch (e: Exception) {
            MISMATCH
        }
        else -> MISMATCH
    }
}

private fun rawClass(type: Type): Class<*> = when (type) {
    is Class<*> -> type
    is ParameterizedType -> rawClass(type.rawType)
    is WildcardType -> rawClass(type.upperBounds[0])
    else -> Any::class.java
}
