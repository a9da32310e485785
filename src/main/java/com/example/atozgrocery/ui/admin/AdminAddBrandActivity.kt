/*
 * Lets an admin create a brand from a typed name and an optional gallery image, stored as a
 * document in the Firestore "brands" collection. The picker launcher keeps the chosen image in
 * selectedImageUri and shows a preview, and the upload button reads it later. With an image, the
 * upload button first sends the file to Storage, resolves its download URL and passes that to
 * saveBrand. Without one, it passes an empty string. The screen closes only after the Firestore
 * write succeeds.
 */
package com.example.atozgrocery.ui.admin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.example.atozgrocery.databinding.ActivityAdminAddBrandBinding
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

class AdminAddBrandActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAdminAddBrandBinding
    private val firestore = FirebaseFirestore.getInstance()
    private val storageRef = FirebaseStorage.getInstance().reference
    /**
     * Stays null until the picker returns RESULT_OK, and a cancelled pick keeps any earlier
     * choice.
     */
    private var selectedImageUri: Uri? = null

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                selectedImageUri = result.data?.data
                binding.imgBrand.setImageURI(selectedImageUri)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminAddBrandBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnSelectBrandImage.setOnClickListener {
            pickImageLauncher.launch(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
        }

        binding.btnUploadBrand.setOnClickListener {
            val name = binding.etBrandName.text.toString().trim()

            if (name.isEmpty()) {
                Toast.makeText(this, "Brand name required", Toast.LENGTH_SHORT).show()
                // Leaves only the click lambda, so nothing is uploaded and the screen stays open.
                return@setOnClickListener
            }

            if (selectedImageUri != null) {
                // The current millisecond names each upload, so every click with an image stores a
                // new file under brand_images/.
                val imgRef = storageRef.child("brand_images/${System.currentTimeMillis()}.jpg")
                // The download URL is requested after putFile finishes, and only that resolved URL
                // reaches saveBrand.
                imgRef.putFile(selectedImageUri!!)
                    .continueWithTask { imgRef.downloadUrl }
                    .addOnSuccessListener { uri ->
                        saveBrand(name, uri.toString())
                    }
                    .addOnFailureListener {
                        Toast.makeText(this, "Image upload failed", Toast.LENGTH_LONG).show()
                    }
            } else {
                // A brand without an image is saved with an empty imageUrl rather than no field.
                saveBrand(name,"")
            }
        }
    }

    private fun saveBrand(name: String, imageUrl: String) {
        // document() with no path makes a new random ID on the client without writing, so the same
        // ID can be stored inside the document.
        val brandId = firestore.collection("brands").document().id
        val brand = mapOf(
            "id" to brandId,
            "name" to name,
            "imageUrl" to imageUrl
        )

        firestore.collection("brands").document(brandId).set(brand)
            .addOnSuccessListener {
                Toast.makeText(this, "Brand uploaded successfully", Toast.LENGTH_SHORT).show()
                // Closing only on success keeps the typed name and image on screen for another try
                // when the write fails.
                finish()
            }
            .addOnFailureListener {
                Toast.makeText(this, "Upload failed: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }
}
