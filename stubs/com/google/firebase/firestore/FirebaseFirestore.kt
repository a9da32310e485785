// Stand-in for Firebase Cloud Firestore (the real SDK is not served here): an in-memory document
// store of the running app, with only the members that the app calls.
package com.google.firebase.firestore

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Date
import java.util.WeakHashMap

class FirebaseFirestore private constructor() {

    /** Every document of every collection, by its full path, e.g. "carts/{uid}/items/{id}". */
    private val documents = HashMap<String, Map<String, Any?>>()
    private val watches = mutableListOf<Watch>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    /** Runs [updateFunction] with the store locked, then stores its writes together; nothing if it throws. */
    @Synchronized
    fun <TResult> runTransaction(updateFunction: Transaction.Function<TResult>): Task<TResult> = try {
        val transaction = Transaction()
        val result = updateFunction.apply(transaction)
        transaction.writes.forEach { (path, fields) -> write(path, fields) }
        Tasks.forResult(result)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    @Synchronized
    internal fun read(path: String): Map<String, Any?>? = documents[path]

    /** Writes (or with null deletes) one document, then tells the live queries whose result changed. */
    @Synchronized
    internal fun write(path: String, fields: Map<String, Any?>?) {
        if (fields == null) documents.remove(path) else documents[path] = fields
        watches.forEach { it.check() }
    }

    /** The documents directly inside [collectionPath]. */
    @Synchronized
    internal fun documentsIn(collectionPath: String): List<Pair<String, Map<String, Any?>>> {
        val prefix = "$collectionPath/"
        return documents.filterKeys { it.startsWith(prefix) && '/' !in it.substring(prefix.length) }
            .map { (path, fields) -> path.substring(prefix.length) to fields }
    }

    @Synchronized
    internal fun watch(query: Query, listener: (QuerySnapshot?, FirebaseFirestoreException?) -> Unit): ListenerRegistration =
        Watch(query, listener).also { watches.add(it); it.check() }

    private inner class Watch(
        val query: Query,
        val listener: (QuerySnapshot?, FirebaseFirestoreException?) -> Unit
    ) : ListenerRegistration {
        private var last: List<Pair<String, Map<String, Any?>?>>? = null
        @Volatile private var removed = false

        fun check() {
            val snapshot = query.run()
            val result = snapshot.documents.map { it.id to it.fields }
            if (result == last) return
            last = result
            onMainThread { if (!removed) listener(snapshot, null) }
        }

        override fun remove() {
            removed = true
            synchronized(this@FirebaseFirestore) { watches.remove(this) }
        }
    }

    companion object {
        /** One store for each start of the app: under Robolectric every test starts it anew. */
        private val instances = WeakHashMap<Context, FirebaseFirestore>()

        @Synchronized
        fun getInstance(): FirebaseFirestore = instances.getOrPut(runningApp()) { FirebaseFirestore() }
    }
}

/** The reads and writes of one runTransaction; the writes wait until its function returns. */
class Transaction internal constructor() {
    internal val writes = LinkedHashMap<String, Map<String, Any?>>()

    fun get(documentRef: DocumentReference): DocumentSnapshot = documentRef.get().result

    fun set(documentRef: DocumentReference, data: Map<String, Any?>): Transaction =
        apply { writes[documentRef.path] = storedFields(data) }

    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }
}

/** The running Application: the app calls only getInstance(), so it is looked up here. */
internal fun runningApp(): Context =
    Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

internal fun onMainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/** A value as Firestore keeps it: whole numbers as Long, others as Double, maps and lists copied. */
internal fun storedValue(value: Any?, now: Date): Any? = when (value) {
    is FieldValue -> now
    is Int, is Long, is Short, is Byte -> (value as Number).toLong()
    is Float, is Double -> (value as Number).toDouble()
    is Map<*, *> -> storedFields(value, now)
    is List<*> -> value.map { storedValue(it, now) }
    is Array<*> -> value.map { storedValue(it, now) }
    else -> value
}

internal fun storedFields(data: Map<*, *>, now: Date = Date()): Map<String, Any?> =
    data.entries.associate { (key, value) -> key.toString() to storedValue(value, now) }
