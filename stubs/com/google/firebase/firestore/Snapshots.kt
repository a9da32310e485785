// Stand-in for Firebase Cloud Firestore (the real SDK is not served here): snapshots of the
// in-memory store and their conversion to model classes, with only the members that the app calls.
package com.google.firebase.firestore

import java.lang.reflect.Modifier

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
 * default) and sets its fields by name. Missing, null and mismatched values leave the default.
 */
private fun <T> toModel(type: Class<T>, fields: Map<String, Any?>, id: String): T {
    val model = type.getDeclaredConstructor().newInstance()
    for (field in type.declaredFields) {
        if (Modifier.isStatic(field.modifiers)) continue
        val value = if (field.isAnnotationPresent(DocumentId::class.java)) id else convert(fields[field.name], field.type)
        if (value === MISMATCH) continue
        field.isAccessible = true
        field.set(model, value)
    }
    return model
}

/** Numbers become the field's number type; other values are kept where the field can hold them. */
private fun convert(value: Any?, type: Class<*>): Any? = when {
    value is Number && type.kotlin.javaObjectType == Int::class.javaObjectType -> value.toInt()
    value is Number && type.kotlin.javaObjectType == Long::class.javaObjectType -> value.toLong()
    value is Number && type.kotlin.javaObjectType == Double::class.javaObjectType -> value.toDouble()
    type.kotlin.javaObjectType.isInstance(value) -> value
    else -> MISMATCH
}
