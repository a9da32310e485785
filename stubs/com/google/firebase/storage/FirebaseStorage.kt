// Stand-in for Firebase Storage (the real SDK is not served here): uploads are copied into the
// app's files dir, with only the members that the app calls.
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.runningApp
import java.io.File
import java.io.FileNotFoundException

class FirebaseStorage private constructor() {

    val reference: StorageReference get() = StorageReference("")

    companion object {
        private val shared = FirebaseStorage()

        fun getInstance(): FirebaseStorage = shared
    }
}

/** A path in storage, e.g. "brand_images/123.jpg"; its file is filesDir/brand_images/123.jpg. */
class StorageReference internal constructor(private val path: String) {

    fun child(pathString: String): StorageReference =
        StorageReference((path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }.joinToString("/"))

    /** Copies the bytes behind [uri] (read through the app's ContentResolver) to this path. */
    fun putFile(uri: Uri): Task<UploadTask.TaskSnapshot> = try {
        val context = runningApp()
        val target = file(context)
        target.parentFile?.mkdirs()
        val input = context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException("Cannot read $uri")
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        Tasks.forResult(UploadTask.TaskSnapshot())
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    /** A file: Uri of the stored copy; fails where nothing was stored. */
    val downloadUrl: Task<Uri>
        get() {
            val stored = file(runningApp())
            return if (stored.isFile) Tasks.forResult(Uri.fromFile(stored))
            else Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
        }

    private fun file(context: Context) = File(context.filesDir, path)
}

/** Names the result of putFile as Firebase does; the stand-in reports nothing in it. */
class UploadTask private constructor() {
    class TaskSnapshot internal constructor()
}
