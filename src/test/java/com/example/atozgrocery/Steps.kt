package com.example.atozgrocery

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Steps shared by the tests: the signed-in user and stored data (through the Firebase stand-in,
// which starts empty with each test), and following the app from screen to screen.

/** Runs what is waiting on the main thread: Firebase results, fragment transactions, layout. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** A document by its path, e.g. "carts/{uid}/items/p1". */
fun ref(path: String): DocumentReference {
    val parts = path.split('/')
    var ref = FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1])
    for (i in 2 until parts.size step 2) ref = ref.collection(parts[i]).document(parts[i + 1])
    return ref
}

fun put(path: String, vararg fields: Pair<String, Any?>) {
    ref(path).set(mapOf(*fields))
    idle()
}

/** The stored fields of a document, or null where there is none. */
fun stored(path: String): Map<String, Any>? = ref(path).get().result.data

fun storedIn(collection: String): List<Map<String, Any>> =
    FirebaseFirestore.getInstance().collection(collection).get().result.map { it.data }

/** Signs in as the app does, with [role] kept in users/{uid} when given; gives the uid. */
fun signIn(email: String, role: String? = null): String {
    val uid = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret").result.user!!.uid
    if (role != null) put("users/$uid", "role" to role)
    return uid
}

fun <T : Activity> start(screen: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(screen, intent).setup().get().also { idle() }

/** The Intent that [from] has started last, or null. */
fun started(from: Activity): Intent? = shadowOf(from).nextStartedActivity

/** Starts the screen that [from] has asked for, as the system would. */
fun follow(from: Activity): Activity {
    val intent = started(from)!!
    @Suppress("UNCHECKED_CAST")
    return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The rows that a list shows, each as the texts of its views joined by " | ". */
fun Activity.rows(id: Int): List<String> {
    val list = findViewById<RecyclerView>(id)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 5000)
    return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") }
}

/** Taps row [index] of a list. */
fun Activity.tapRow(id: Int, index: Int) {
    rows(id)
    findViewById<RecyclerView>(id).getChildAt(index).performClick()
    idle()
}

private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
