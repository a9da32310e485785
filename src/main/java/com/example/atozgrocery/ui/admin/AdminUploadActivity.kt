/*
 * Lets a signed-in user add a product to the Firestore "products" collection from a form, with an
 * optional picked image. The category and brand spinners are filled asynchronously when the screen
 * is created. When the upload button is tapped, the click handler checks sign-in and
 * uploadProductToFirestore validates the inputs. If an image is chosen, it goes to Firebase
 * Storage first and its download URL is passed to saveProductData; otherwise an empty URL is
 * passed. The activity finishes only after the Firestore write succeeds.
 */
package com.example.atozgrocery.ui.admin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.example.atozgrocery.databinding.ActivityAdminUploadBinding
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

class AdminUploadActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAdminUploadBinding
    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    private val storageRef = FirebaseStorage.getInstance().reference
    /**
     * Set only by the picker result; while null, the product is saved with an empty imageUrl.
     */
    private var selectedImageUri: Uri? = null

    /**
     * Registered as a property initializer so it exists before the activity starts, which the
     * activity result API requires.
     */
    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // result.data?.data is the picked content URI; if the picker returns none, this
                // becomes null and the later upload skips the image.
                selectedImageUri = result.data?.data
                binding.imgProduct.setImageURI(selectedImageUri)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminUploadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadSpinners()

        binding.btnSelectImage.setOnClickListener {
            // ACTION_PICK on the external images collection asks a gallery app to return one
            // image.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            pickImageLauncher.launch(intent)
        }

        binding.btnUpload.setOnClickListener {
            val user = auth.currentUser
            // Being signed in is the only condition checked before the form is validated and
            // uploaded.
            if (user == null) {
                Toast.makeText(this, "Owner login required", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            uploadProductToFirestore()
        }
    }

    /**
     * The two queries run independently, and each spinner has no adapter until its query succeeds.
     * Until then its selectedItem is null, so validation rejects the form. Documents without a
     * string "name" are dropped, and the names are sorted alphabetically.
     */
    private fun loadSpinners() {
        // Load categories
        firestore.collection("categories").get().addOnSuccessListener { snapshot ->
            val categories = snapshot.mapNotNull { it.getString("name") }.sorted()
            binding.spinnerCategory.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categories)
        }

        // Load brands
        firestore.collection("brands").get().addOnSuccessListener { snapshot ->
            val brands = snapshot.mapNotNull { it.getString("name") }.sorted()
            binding.spinnerBrand.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, brands)
        }
    }

    private fun uploadProductToFirestore() {
        val name = binding.etProductName.text.toString().trim()
        // Empty or non-numeric input becomes null here and is refused by the check that follows.
        val price = binding.etProductPrice.text.toString().toDoubleOrNull()
        val qty = binding.etQuantity.text.toString().toIntOrNull()
        // A null selection, for example before the spinner is loaded, maps to "" so the emptiness
        // check below rejects it.
        val category = binding.spinnerCategory.selectedItem?.toString() ?: ""
        val brand = binding.spinnerBrand.selectedItem?.toString() ?: ""
        // Stores one of two fixed type labels: the first when the domestic radio button is
        // checked, the second in every other case.
        val type = if (binding.rbDomestic.isChecked) "گھریلو" else "ہول سیل"

        // Only blank names, unparsable numbers and empty selections are rejected; the numeric
        // values themselves are not range-checked.
        if (name.isEmpty() || price == null || qty == null || category.isEmpty() || brand.isEmpty()) {
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show()
            return
        }

        if (selectedImageUri != null) {
            // The object name is the current time in milliseconds under product_images with a .jpg
            // suffix, for example product_images/1700000000000.jpg.
            val imageRef = storageRef.child("product_images/${System.currentTimeMillis()}.jpg")
            // continueWithTask requests the download URL whatever the upload's outcome; the record
            // is written only if that URL request succeeds.
            imageRef.putFile(selectedImageUri!!)
                .continueWithTask { imageRef.downloadUrl }
                .addOnSuccessListener { uri ->
                    saveProductData(name, price, qty, category, brand, type, uri.toString())
                }
                .addOnFailureListener {
                    // The activity stays open with its inputs intact, so the user can tap upload
                    // again.
                    Toast.makeText(this, "Image upload failed", Toast.LENGTH_LONG).show()
                }
        } else {
            saveProductData(name, price, qty, category, brand, type, "")
        }
    }

    private fun saveProductData(
        name: String,
        price: Double,
        qty: Int,
        category: String,
        brand: String,
        type: String,
        imageUrl: String
    ) {
        // document() with no path generates a fresh ID without writing anything; that ID is both
        // the document key and the stored productId field.
        val productId = firestore.collection("products").document().id

        // "timestamp" is a server-side sentinel, replaced by the server's time when the write is
        // applied.
        val product = hashMapOf(
            "productId" to productId,
            "name" to name,
            "brand" to brand,
            "category" to category,
            "price" to price,
            "quantity" to qty,
            "type" to type,
            "imageUrl" to imageUrl,
            "timestamp" to FieldValue.serverTimestamp()
        )

        firestore.collection("products").document(productId).set(product)
            .addOnSuccessListener {
                Toast.makeText(this, "Product uploaded successfully", Toast.LENGTH_SHORT).show()
                // The screen closes only on success; on failure the form is kept.
                finish()
            }
            .addOnFailureListener {
                Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
            }
    }
}
