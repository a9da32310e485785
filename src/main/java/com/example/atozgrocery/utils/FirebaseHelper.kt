/*
 * Gives shared access to Firestore; db returns the default instance on every read.
 */
package com.example.atozgrocery.utils

import com.google.firebase.firestore.FirebaseFirestore

object FirebaseHelper {
    val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()
}
