// Stand-in for Firebase Cloud Firestore (the real SDK is not served here): queries and references
// over the in-memory store, with only the members that the app calls.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.util.Date

/** Documents of one collection, filtered and sorted; each where/orderBy gives a new Query. */
open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val orderFields: List<String> = emptyList()
) {
    fun whereEqualTo(field: String, value: Any?): Query {
        val wanted = storedValue(value, Date())
        return where { field in it && sameValue(it[field], wanted) }
    }

    fun whereNotEqualTo(field: String, value: Any?): Query {
        val unwanted = storedValue(value, Date())
        return where { field in it && !sameValue(it[field], unwanted) }
    }

    fun whereLessThan(field: String, value: Any): Query {
        val limit = storedValue(value, Date())
        return where { (compareSameType(it[field], limit) ?: 0) < 0 }
    }

    /** Ascending; documents without the field are left out, as Firestore does. */
    fun orderBy(field: String): Query =
        Query(firestore, collectionPath, filters + { field in it }, orderFields + field)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(run())

    /** Called at once, then again after every write that changes the result, until removed. */
    fun addSnapshotListener(listener: (QuerySnapshot?, FirebaseFirestoreException?) -> Unit): ListenerRegistration =
        firestore.watch(this, listener)

    internal fun run(): QuerySnapshot {
        var found = firestore.documentsIn(collectionPath)
            .filter { (_, fields) -> filters.all { it(fields) } }
            .sortedBy { it.first }
        for (field in orderFields.reversed()) {
            found = found.sortedWith { a, b -> compareSameType(a.second[field], b.second[field]) ?: 0 }
        }
        return QuerySnapshot(found.map { (id, fields) ->
            QueryDocumentSnapshot(DocumentReference(firestore, "$collectionPath/$id"), fields)
        })
    }

    private fun where(test: (Map<String, Any?>) -> Boolean) =
        Query(firestore, collectionPath, filters + test, orderFields)

    private fun sameValue(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) compareSameType(a, b) == 0 else a == b

    /** Numbers with numbers (Long and Double alike), text with text, dates with dates; else null. */
    private fun compareSameType(a: Any?, b: Any?): Int? = when {
        a is Long && b is Long -> a.compareTo(b)
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is String && b is String -> a.compareTo(b)
        a is Date && b is Date -> a.compareTo(b)
        else -> null
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path) {

    /** A reference with a new random id; nothing is written. */
    fun document(): DocumentReference = document((1..20).map { ID_CHARS.random() }.joinToString(""))

    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, "$collectionPath/$documentPath")

    private companion object {
        const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    internal val path: String
) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, "$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, firestore.read(path)))

    /** Replaces the whole document. */
    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.write(path, storedFields(data))
        return done()
    }

    /** Changes the given fields; fails when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> {
        val old = firestore.read(path)
            ?: return Tasks.forException(FirebaseFirestoreException("No document to update: $path"))
        firestore.write(path, old + storedFields(data))
        return done()
    }

    fun update(field: String, value: Any?): Task<Void> = update(mapOf(field to value))

    fun delete(): Task<Void> {
        firestore.write(path, null)
        return done()
    }

    private fun done(): Task<Void> = TaskCompletionSource<Void>().apply { setResult(null) }.task
}
