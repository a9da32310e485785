/*
 * Lets a user whose Firestore role is "owner" list, edit and delete the documents in the "brands"
 * collection. onCreate only starts a role check on users/{uid}. Only a successful check with role
 * "owner" builds the recycler and loads the brands; any other role closes the screen. The brands
 * list is the same instance the adapter reads, so every load or edit changes it in place and then
 * notifies the adapter. An edit that picks a new image uploads it to Firebase Storage first, adds
 * its download URL to the update map and only then writes Firestore.
 */
package com.example.atozgrocery.ui.admin

import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ActivityManageBrandsBinding
import com.example.atozgrocery.models.Brand
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

class ManageBrandsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityManageBrandsBinding
    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    private lateinit var adapter: ManageBrandsAdapter
    /**
     * Handed to the adapter by reference, so it must be changed in place (clear, add, set) and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private val brands = mutableListOf<Brand>()

    /**
     * Set by the gallery pick during an edit dialog and read when Update is pressed. It is reset
     * when an edit dialog opens and after a successful Firestore update.
     */
    private var selectedImageUri: Uri? = null

    /**
     * Created as a property initializer so it is registered before the activity starts, as the
     * Activity Result API requires. A cancelled pick gives null and leaves any earlier selection
     * as it was.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let {
                selectedImageUri = it
                Toast.makeText(this, "تصویر منتخب کر لی گئی", Toast.LENGTH_SHORT).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManageBrandsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Nothing else happens here: the adapter is created only inside checkOwner's success path.
        checkOwner()
    }

    private fun checkOwner() {
        // With no signed-in user the method returns without a message, and the screen stays empty.
        val user = auth.currentUser ?: return
        db.collection("users").document(user.uid).get()
            .addOnSuccessListener { doc ->
                val role = doc.getString("role") ?: ""
                if (role != "owner") {
                    Toast.makeText(this, "Access denied", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    setupRecycler()
                    loadBrands()
                }
            }
            .addOnFailureListener {
                // On a failed read the activity stays open, but the recycler and the data are
                // never set up.
                Toast.makeText(this, "Failed to check access: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }

    private fun setupRecycler() {
        // The row buttons call back into this activity, so the adapter itself never touches
        // Firestore.
        adapter = ManageBrandsAdapter(
            brands,
            onDelete = { brand -> deleteBrand(brand) },
            onEdit = { brand -> showEditDialog(brand) }
        )
        binding.recyclerBrands.layoutManager = LinearLayoutManager(this)
        binding.recyclerBrands.adapter = adapter
    }

    private fun loadBrands() {
        // A one-time get, not a listener, so changes made elsewhere appear only on the next load.
        db.collection("brands").get()
            .addOnSuccessListener { snapshot ->
                brands.clear()
                // The list is cleared only on success, so a failed load keeps the rows already
                // shown.
                for (doc in snapshot.documents) {
                    brands.add(
                        Brand(
                            id = doc.id,
                            name = doc.getString("name") ?: "",
                            imageUrl = doc.getString("imageUrl") ?: ""
                        )
                    )
                }
                // A full refresh is needed because every entry may have been replaced.
                adapter.notifyDataSetChanged()
            }
            .addOnFailureListener {
                Toast.makeText(this, "Failed to load brands", Toast.LENGTH_SHORT).show()
            }
    }

    private fun deleteBrand(brand: Brand) {
        AlertDialog.Builder(this)
            .setTitle("Delete Brand")
            .setMessage("Delete '${brand.name}'?")
            .setPositiveButton("Yes") { _, _ ->
                db.collection("brands").document(brand.id).delete()
                    .addOnSuccessListener {
                        Toast.makeText(this, "Brand deleted", Toast.LENGTH_SHORT).show()
                        // After a delete the whole collection is fetched again; the entry is not
                        // removed locally.
                        loadBrands()
                    }
                    .addOnFailureListener {
                        Toast.makeText(this, "Delete failed: ${it.message}", Toast.LENGTH_SHORT).show()
                    }
            }
            .setNegativeButton("No", null)
            .show()
    }

    private fun showEditDialog(brand: Brand) {
        // Resets the selection so that an image picked in an earlier dialog is not applied to this
        // brand.
        selectedImageUri = null
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(40, 20, 40, 10)

        val nameInput = EditText(this)
        nameInput.setText(brand.name)
        nameInput.hint = "Brand Name"

        val imgView = ImageView(this)
        imgView.layoutParams = LinearLayout.LayoutParams(300, 300)
        imgView.setPadding(0, 20, 0, 20)
        imgView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Shows the brand's current image; tapping it changes only selectedImageUri, and the
        // dialog stays open.
        Glide.with(this).load(brand.imageUrl).into(imgView)

        imgView.setOnClickListener {
            galleryLauncher.launch("image/*")
        }
        layout.addView(nameInput)
        layout.addView(imgView)

        AlertDialog.Builder(this)
            .setTitle("Edit Brand")
            .setView(layout)
            .setPositiveButton("Update") { _, _ ->
                val updatedData = mutableMapOf<String, Any>(
                    "name" to nameInput.text.toString().trim()
                )

                // The name is always sent, trimmed, even if it did not change.
                if (selectedImageUri != null) {
                    // The path has the form "brand_images/<id>_<millis>", so each upload goes to a
                    // new file and earlier uploads are not overwritten.
                    val storageRef = FirebaseStorage.getInstance().reference
                        .child("brand_images/${brand.id}_${System.currentTimeMillis()}")
                    storageRef.putFile(selectedImageUri!!)
                        .addOnSuccessListener {
                            // Firestore is written only after both the upload and the URL lookup
                            // succeed. A failure at either step leaves the document unchanged.
                            storageRef.downloadUrl.addOnSuccessListener { downloadUri ->
                                updatedData["imageUrl"] = downloadUri.toString()
                                updateBrandFirestore(brand, updatedData)
                            }.addOnFailureListener {
                                Toast.makeText(this, "Image upload failed: ${it.message}", Toast.LENGTH_SHORT).show()
                            }
                        }
                        .addOnFailureListener {
                            Toast.makeText(this, "Image upload failed: ${it.message}", Toast.LENGTH_SHORT).show()
                        }
                } else {
                    // Without a new image only the name is written, and the stored imageUrl is
                    // kept.
                    updateBrandFirestore(brand, updatedData)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun updateBrandFirestore(brand: Brand, updatedData: Map<String, Any>) {
        db.collection("brands").document(brand.id).update(updatedData)
            .addOnSuccessListener {
                Toast.makeText(this, "Brand updated", Toast.LENGTH_SHORT).show()
                // Update local list
                val index = brands.indexOfFirst { it.id == brand.id }
                if (index != -1) {
                    // When no image was picked the map has no "imageUrl" key, so as? gives null
                    // and the old URL is kept.
                    brands[index] = brands[index].copy(
                        name = updatedData["name"] as String,
                        imageUrl = updatedData["imageUrl"] as? String ?: brands[index].imageUrl
                    )
                    adapter.notifyDataSetChanged()
                }
                // Cleared only after a successful write; a failed update keeps the picked image
                // until the next dialog resets it.
                selectedImageUri = null
            }
            .addOnFailureListener {
                Toast.makeText(this, "Update failed: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }
}
