// Stand-in for Firebase Cloud Firestore (the real SDK is not served here): the small types that
// the app names, with only the members that it calls.
package com.google.firebase.firestore

/** A placeholder value; the only one here is the server time, stored as the write's java.util.Date. */
class FieldValue private constructor() {
    companion object {
        private val SERVER_TIMESTAMP = FieldValue()
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}

interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)
