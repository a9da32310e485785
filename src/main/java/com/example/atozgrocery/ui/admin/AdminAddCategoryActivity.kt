/*
 * Lets a signed-in user whose users document has role "owner" create a category with a name and an
 * optional gallery image in the Firestore "categories" collection. Each tap of the upload button
 * runs steps in order: it checks the signed-in user and reads that user's role. It then validates
 * the name, uploads the image to Storage and resolves its URL when one was picked, and finally
 * calls saveCategory. The picker callback and the button share selectedImageUri. The activity
 * finishes only after the category document is written.
 */
package com.example.atozgrocery.ui.admin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.example.atozgrocery.databinding.ActivityAdminAddCategoryBinding
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

class AdminAddCategoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAdminAddCategoryBinding
    private val firestore = FirebaseFirestore.getInstance()
    private val storageRef = FirebaseStorage.getInstance().reference
    private val auth = FirebaseAuth.getInstance()
    /**
     * Null until the picker returns RESULT_OK, and a cancelled pick keeps the earlier choice.
     */
    private var selectedImageUri: Uri? = null

    /**
     * Must be registered at construction time, before the activity is STARTED.
     */
    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                selectedImageUri = result.data?.data
                binding.imgCategory.setImageURI(selectedImageUri)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminAddCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnSelectCategoryImage.setOnClickListener {
            pickImageLauncher.launch(
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            )
        }

        binding.btnUploadCategory.setOnClickListener {
            // With no signed-in user the tap does nothing and shows no message.
            val currentUser = auth.currentUser ?: return@setOnClickListener

            // Everything after this runs in the success callback, so the name and selected image
            // are read when the role lookup returns, not at tap time.
            firestore.collection("users").document(currentUser.uid).get()
                .addOnSuccessListener { doc ->
                    val role = doc.getString("role")
                    // A missing document or role field gives null, which fails this check just
                    // like any role other than "owner".
                    if (role != "owner") {
                        Toast.makeText(this, "Only owner can upload categories", Toast.LENGTH_SHORT).show()
                        return@addOnSuccessListener
                    }

                    val name = binding.etCategoryName.text.toString().trim()
                    if (name.isEmpty()) {
                        Toast.makeText(this, "Category name required", Toast.LENGTH_SHORT).show()
                        return@addOnSuccessListener
                    }

                    if (selectedImageUri != null) {
                        // The current millisecond names the file, so each upload with an image
                        // adds a new object under category_images/.
                        val imgRef = storageRef.child("category_images/${System.currentTimeMillis()}.jpg")
                        // saveCategory receives only the download URL resolved after putFile
                        // completes.
                        imgRef.putFile(selectedImageUri!!)
                            .continueWithTask { imgRef.downloadUrl }
                            .addOnSuccessListener { uri ->
                                saveCategory(name, uri.toString())
                            }
                            .addOnFailureListener {
                                Toast.makeText(this, "Image upload failed", Toast.LENGTH_LONG).show()
                            }
                    } else {
                        // With no image picked, the category is stored with an empty imageUrl.
                        saveCategory(name, "")
                    }
                }
        }
    }

    private fun saveCategory(name: String, imageUrl: String) {
        // document() makes a fresh random ID without a write, so the ID can also be saved as the
        // "id" field.
        val categoryId = firestore.collection("categories").document().id
        val categoryData = mapOf(
            "id" to categoryId,
            "name" to name,
            "imageUrl" to imageUrl
        )

        firestore.collection("categories").document(categoryId).set(categoryData)
            .addOnSuccessListener {
                Toast.makeText(this, "Category uploaded successfully", Toast.LENGTH_SHORT).show()
                // Finishing only on success leaves the form filled in for another attempt when the
                // write fails.
                finish()
            }
            .addOnFailureListener {
                Toast.makeText(this, "Upload failed: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }
}
