/*
 * Lists the documents of the Firestore "offers" collection in a RecyclerView and lets an admin
 * delete or edit each one. onCreate connects the adapter to the shared offers list and calls
 * loadOffers, which refills that list from a one-shot query. Deleting asks for confirmation,
 * removes the document and then reloads the whole collection. Editing builds a dialog in code and
 * may first upload a picked gallery image to Firebase Storage; it then passes the changed fields
 * to updateOfferFirestore, which patches the document and then the matching list entry.
 * selectedImageUri carries the picked image from the gallery callback to the dialog's Update
 * button.
 */
package com.example.atozgrocery.ui.admin

import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ActivityManageOffersBinding
import com.example.atozgrocery.models.Offer
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

class ManageOffersActivity : AppCompatActivity() {

    private lateinit var binding: ActivityManageOffersBinding
    private val db = FirebaseFirestore.getInstance()
    /**
     * The adapter reads this same list object, so every change here must be followed by a notify
     * call on the adapter before it shows on screen.
     */
    private val offers = mutableListOf<Offer>()
    private lateinit var adapter: ManageOffersAdapter
    /**
     * Shared by every edit dialog. It is cleared when a dialog opens and after a Firestore update
     * succeeds.
     */
    private var selectedImageUri: Uri? = null

    /**
     * Registered as a field initializer so it exists before the activity starts. A cancelled pick
     * returns null and leaves any earlier choice in place.
     */
    private val galleryLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            selectedImageUri = it
            Toast.makeText(this, "تصویر منتخب کر لی گئی", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManageOffersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = ManageOffersAdapter(offers,
            onDelete = { offer -> deleteOffer(offer) },
            onEdit = { offer -> showEditDialog(offer) }
        )

        binding.recyclerManageOffers.layoutManager = LinearLayoutManager(this)
        binding.recyclerManageOffers.adapter = adapter

        loadOffers()
    }

    /**
     * The list is cleared and refilled only inside the success callback, so after a failed query
     * the rows already shown stay as they were. Missing fields become empty strings instead of
     * nulls.
     */
    fun loadOffers() {
        db.collection("offers").get()
            .addOnSuccessListener { snapshot ->
                offers.clear()
                for (doc in snapshot.documents) {
                    val offer = Offer(
                        id = doc.id,
                        title = doc.getString("title") ?: "",
                        description = doc.getString("description") ?: "",
                        imageUrl = doc.getString("imageUrl") ?: ""
                    )
                    offers.add(offer)
                }
                adapter.notifyDataSetChanged()
            }
            .addOnFailureListener {
                Toast.makeText(this, "Failed to load offers", Toast.LENGTH_SHORT).show()
            }
    }

    private fun deleteOffer(offer: Offer) {
        AlertDialog.Builder(this)
            .setTitle("Delete Offer")
            .setMessage("Delete '${offer.title}'?")
            .setPositiveButton("Yes") { _, _ ->
                db.collection("offers").document(offer.id)
                    .delete()
                    .addOnSuccessListener {
                        Toast.makeText(this, "Offer deleted", Toast.LENGTH_SHORT).show()
                        // Reloads the whole collection instead of removing the one row, so the
                        // list matches the server after the delete.
                        loadOffers()
                    }
                    .addOnFailureListener {
                        Toast.makeText(this, "Delete failed: ${it.message}", Toast.LENGTH_SHORT).show()
                    }
            }
            .setNegativeButton("No", null)
            .show()
    }

    private fun showEditDialog(offer: Offer) {
        // Cleared here so an image picked in an earlier dialog, including one that was cancelled,
        // is not applied to this offer.
        selectedImageUri = null
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 20, 40, 10)
        }

        val titleInput = EditText(this).apply {
            hint = "Offer Title"
            setText(offer.title)
        }

        val descInput = EditText(this).apply {
            hint = "Description"
            setText(offer.description)
        }

        val imgView = ImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(300, 300)
            setPadding(0, 20, 0, 20)
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Glide is bound to the activity rather than the view, so the load follows the
            // activity's lifecycle.
            Glide.with(this@ManageOffersActivity).load(offer.imageUrl).into(this)
        }

        imgView.setOnClickListener {
            galleryLauncher.launch("image/*")
        }

        layout.addView(titleInput)
        layout.addView(descInput)
        layout.addView(imgView)

        AlertDialog.Builder(this)
            .setTitle("Edit Offer")
            .setView(layout)
            .setPositiveButton("Update") { _, _ ->
                val updatedData = mutableMapOf<String, Any>(
                    "title" to titleInput.text.toString().trim(),
                    "description" to descInput.text.toString().trim()
                )

                // Upload the new image first, then store its download URL with the other fields
                selectedImageUri?.let { uri ->
                    val ref = FirebaseStorage.getInstance().reference
                        .child("offer_images/${offer.id}_${System.currentTimeMillis()}")
                    // The timestamp suffix gives every upload its own object path. For example,
                    // offer id abc at time 12345 writes offer_images/abc_12345, so earlier uploads
                    // are not overwritten.
                    ref.putFile(uri).addOnSuccessListener {
                        ref.downloadUrl.addOnSuccessListener { downloadUri ->
                            updatedData["imageUrl"] = downloadUri.toString()
                            // Firestore is updated only after both the upload and the download-URL
                            // lookup succeed. If either one fails, the document is left unchanged.
                            updateOfferFirestore(offer, updatedData)
                        }.addOnFailureListener {
                            Toast.makeText(this, "Image upload failed: ${it.message}", Toast.LENGTH_SHORT).show()
                        }
                    }.addOnFailureListener {
                        Toast.makeText(this, "Image upload failed: ${it.message}", Toast.LENGTH_SHORT).show()
                    }
                } ?: updateOfferFirestore(offer, updatedData)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Patches only the keys in updatedData, so the document's other fields are kept. A Firestore
     * update fails if the document no longer exists.
     */
    fun updateOfferFirestore(offer: Offer, updatedData: Map<String, Any>) {
        db.collection("offers").document(offer.id)
            .update(updatedData)
            .addOnSuccessListener {
                Toast.makeText(this, "Offer updated", Toast.LENGTH_SHORT).show()
                // Patches the in-memory entry instead of reloading. If the offer is no longer in
                // the list, indexOfFirst returns -1 and only the server copy changes.
                val index = offers.indexOfFirst { it.id == offer.id }
                if (index != -1) {
                    // When no image was uploaded the map has no imageUrl key, so the as? cast
                    // gives null and the entry keeps its old URL.
                    offers[index] = offers[index].copy(
                        title = updatedData["title"] as String,
                        description = updatedData["description"] as String,
                        imageUrl = updatedData["imageUrl"] as? String ?: offers[index].imageUrl
                    )
                    adapter.notifyDataSetChanged()
                }
                // Reset only on success, so after a failed update the picked image stays set until
                // the next dialog opens.
                selectedImageUri = null
            }
            .addOnFailureListener {
                Toast.makeText(this, "Update failed: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }
}
