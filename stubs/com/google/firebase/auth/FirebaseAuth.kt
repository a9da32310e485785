// Stand-in for Firebase Authentication (the real SDK is not served here): accounts kept in the
// memory of the running app, with only the members that the app calls.
package com.google.firebase.auth

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.runningApp
import java.util.UUID
import java.util.WeakHashMap

class FirebaseAuth private constructor() {

    /** Password of each account, by email. */
    private val passwords = HashMap<String, String>()

    var currentUser: FirebaseUser? = null
        private set

    /**
     * Signs in. An email's first sign-in makes its account with that password; a later sign-in
     * with another password fails. The uid is the same for an email every time.
     */
    @Synchronized
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val key = email.trim().lowercase()
        if (key.isEmpty() || password.isEmpty()) {
            return Tasks.forException(IllegalArgumentException("Email and password must not be empty"))
        }
        val known = passwords.getOrPut(key) { password }
        if (known != password) {
            return Tasks.forException(Exception("Wrong password for $key"))
        }
        val uid = UUID.nameUUIDFromBytes(key.toByteArray()).toString().replace("-", "")
        val user = FirebaseUser(uid, key)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        /** One for each start of the app, as the Firestore stand-in keeps its store. */
        private val instances = WeakHashMap<Context, FirebaseAuth>()

        @Synchronized
        fun getInstance(): FirebaseAuth = instances.getOrPut(runningApp()) { FirebaseAuth() }
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?)

class AuthResult internal constructor(val user: FirebaseUser?)
