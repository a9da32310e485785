/*
 * Lets an owner browse, search, filter for low stock, edit and delete the products held in the
 * Firestore "products" collection. onCreate wires up the search and low-stock controls, then
 * checkOwner reads the signed-in user's document. Only when that user's role is "owner" does it
 * build the list and load the products. allProducts holds every loaded product and
 * filteredProducts is the subset the adapter shows; each filter, delete or edit rebuilds
 * filteredProducts from allProducts and notifies the adapter. An edit can upload a picked image to
 * Firebase Storage before writing the changed fields to Firestore.
 */
package com.example.atozgrocery.ui.admin

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ActivityManageProductsBinding
import com.example.atozgrocery.models.Product
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import android.net.Uri

class ManageProductsActivity : AppCompatActivity() {

    /**
     * Firestore handle shared by the role check, the load, the delete and the update calls.
     */
    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()

    lateinit var binding: ActivityManageProductsBinding
    private lateinit var adapter: ManageProductsAdapter
    /**
     * Every product from the last load; deletes and edits change it in place so later filters see
     * those changes.
     */
    val allProducts = mutableListOf<Product>()
    /**
     * The list handed to the adapter; it is cleared and refilled rather than replaced because the
     * adapter holds this same instance.
     */
    private val filteredProducts = mutableListOf<Product>()

    /**
     * Image picked from the gallery during an edit; when it is non-null, pressing Update uploads
     * it before the Firestore write.
     */
    private var selectedImageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManageProductsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The recycler and the product load start only from this check's success callback, so the
        // search and low-stock buttons can run before any adapter exists.
        checkOwner()

        binding.btnSearch.setOnClickListener {
            val query = binding.etSearch.text.toString().trim()
            filterProducts(query)
        }

        // Handles the keyboard search action the same way as the button; returning true consumes
        // the action, and false lets other actions pass through.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val query = binding.etSearch.text.toString().trim()
                filterProducts(query)
                true
            } else false
        }

        binding.btnLowStock.setOnClickListener {
            showLowStockProducts()
        }
    }

    private fun checkOwner() {
        // With no signed-in user nothing further runs, so the list stays empty.
        val user = auth.currentUser ?: return
        db.collection("users").document(user.uid)
            .get()
            .addOnSuccessListener {
                // A missing role field reads as null, which is not "owner", so the activity
                // closes.
                if (it.getString("role") != "owner") {
                    Toast.makeText(this, "Access denied", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    setupRecycler()
                    loadProducts()
                }
            }
            .addOnFailureListener {
                Toast.makeText(this, "Failed to check access: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }

    private fun setupRecycler() {
        adapter = ManageProductsAdapter(
            filteredProducts,
            onDeleteClick = { product -> deleteProduct(product) },
            onEditClick = { product -> showEditDialog(product) }
        )
        binding.recyclerProducts.layoutManager = LinearLayoutManager(this)
        binding.recyclerProducts.adapter = adapter
    }

    /**
     * Fetches every document once, with no listener, so changes made elsewhere appear only after a
     * reload.
     */
    private fun loadProducts() {
        db.collection("products")
            .get()
            .addOnSuccessListener { result ->
                allProducts.clear()
                // Absent fields fall back to empty strings or zero, so a partial document still
                // produces a row.
                for (doc in result.documents) {
                    val product = Product(
                        productId = doc.id,
                        name = doc.getString("name") ?: "",
                        category = doc.getString("category") ?: "",
                        brand = doc.getString("brand") ?: "",
                        price = doc.getDouble("price") ?: 0.0,
                        quantity = doc.getLong("quantity") ?: 0L,
                        imageUrl = doc.getString("imageUrl") ?: ""
                    )
                    allProducts.add(product)
                }
                filteredProducts.clear()
                filteredProducts.addAll(allProducts)
                // A reload shows the full list again, even if search text is still in the box.
                adapter.notifyDataSetChanged()
            }
            .addOnFailureListener {
                Toast.makeText(this, "Failed to load products", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Rebuilds the visible list by case-insensitive substring match on the name, and an empty
     * query shows everything. For example, "mi" matches both "Milk" and "Jasmine Rice". The
     * adapter check lets the buttons call this before the owner check finishes.
     */
    fun filterProducts(query: String) {
        filteredProducts.clear()
        if (query.isEmpty()) {
            filteredProducts.addAll(allProducts)
        } else {
            filteredProducts.addAll(
                allProducts.filter { it.name.contains(query, ignoreCase = true) }
            )
        }
        if (filteredProducts.isEmpty()) {
            Toast.makeText(this, "No products found", Toast.LENGTH_SHORT).show()
        }
        // The adapter is set up only once the owner check passes.
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
    }

    private fun showLowStockProducts() {
        val lowStockThreshold = 10L
        // The comparison is strict, so a quantity of 10 is not low stock but 9 is. It filters
        // allProducts, so any current search text is ignored.
        val lowStockList = allProducts.filter { it.quantity < lowStockThreshold }
        filteredProducts.clear()
        filteredProducts.addAll(lowStockList)
        if (filteredProducts.isEmpty()) {
            Toast.makeText(this, "No low stock products found", Toast.LENGTH_SHORT).show()
        }
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
    }

    /**
     * Asks for confirmation first. The product is removed locally only after Firestore confirms
     * the delete, and then the current search text is reapplied so the view keeps its filter.
     */
    private fun deleteProduct(product: Product) {
        AlertDialog.Builder(this)
            .setTitle("Delete Product")
            .setMessage("Delete '${product.name}'?")
            .setPositiveButton("Yes") { _, _ ->
                db.collection("products").document(product.productId)
                    .delete()
                    .addOnSuccessListener {
                        Toast.makeText(this, "Product deleted", Toast.LENGTH_SHORT).show()
                        // Product supports copy, so it is a data class and remove drops the first
                        // entry with equal field values.
                        allProducts.remove(product)
                        filterProducts(binding.etSearch.text.toString().trim())
                    }
                    .addOnFailureListener {
                        Toast.makeText(this, "Delete failed: ${it.message}", Toast.LENGTH_SHORT).show()
                    }
            }
            .setNegativeButton("No", null)
            .show()
    }

    private fun showEditDialog(product: Product) {
        // Clears any image picked in an earlier dialog so it is not attached to this product.
        selectedImageUri = null
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        // Padding values are raw pixels, not density-independent units.
        layout.setPadding(40, 20, 40, 10)

        val nameInput = EditText(this)
        nameInput.setText(product.name)
        nameInput.hint = "Product Name"

        val priceInput = EditText(this)
        priceInput.setText(product.price.toString())
        priceInput.hint = "Price"

        val qtyInput = EditText(this)
        qtyInput.setText(product.quantity.toString())
        qtyInput.hint = "Quantity"

        val imgView = ImageView(this)
        // Fixed 300 by 300 pixel preview of the current image.
        imgView.layoutParams = LinearLayout.LayoutParams(300, 300)
        imgView.setPadding(0, 20, 0, 20)
        imgView.scaleType = ImageView.ScaleType.CENTER_CROP

        Glide.with(this)
            .load(product.imageUrl)
            .into(imgView)

        imgView.setOnClickListener {
            // Tapping the preview opens the system picker for any image type; the result arrives
            // in galleryLauncher.
            galleryLauncher.launch("image/*")
        }

        layout.addView(nameInput)
        layout.addView(priceInput)
        layout.addView(qtyInput)
        layout.addView(imgView)

        AlertDialog.Builder(this)
            .setTitle("Edit Product")
            .setView(layout)
            .setPositiveButton("Update") { _, _ ->
                val updatedData = mutableMapOf<String, Any>()
                // The name is always sent, even if blank. Price and quantity are sent only when
                // they parse, so typing "abc" as the price leaves the stored price unchanged.
                updatedData["name"] = nameInput.text.toString().trim()
                priceInput.text.toString().toDoubleOrNull()?.let { updatedData["price"] = it }
                qtyInput.text.toString().toLongOrNull()?.let { updatedData["quantity"] = it }

                // If user selected new image, upload it first
                if (selectedImageUri != null) {
                    // The millisecond timestamp suffix gives each upload of the same product a
                    // separate path.
                    val storageRef = FirebaseStorage.getInstance().reference
                        .child("product_images/${product.productId}_${System.currentTimeMillis()}")
                    storageRef.putFile(selectedImageUri!!)
                        .addOnSuccessListener {
                            // The download URL is stored, not the storage path, so Glide can load
                            // it directly later.
                            storageRef.downloadUrl.addOnSuccessListener { uri ->
                                updatedData["imageUrl"] = uri.toString()
                                updateProductFirestore(product, updatedData)
                            }.addOnFailureListener {
                                Toast.makeText(this, "Image upload failed: ${it.message}", Toast.LENGTH_SHORT).show()
                            }
                        }
                        .addOnFailureListener {
                            Toast.makeText(this, "Image upload failed: ${it.message}", Toast.LENGTH_SHORT).show()
                        }
                } else {
                    // With no new image, only the text fields are written.
                    updateProductFirestore(product, updatedData)
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Sends a partial update, so fields that are not in the map keep their stored values.
     */
    fun updateProductFirestore(product: Product, updatedData: Map<String, Any>) {
        db.collection("products").document(product.productId)
            .update(updatedData)
            .addOnSuccessListener {
                Toast.makeText(this, "Product updated", Toast.LENGTH_SHORT).show()
                // Finds the entry by productId rather than by equality, because the stored entry
                // may no longer equal the product the dialog was opened with.
                val index = allProducts.indexOfFirst { p -> p.productId == product.productId }
                if (index != -1) {
                    // Mirrors the write locally. The safe casts fall back to the old value for
                    // keys that were not sent, so a map without "price" keeps the old price.
                    // "name" is cast without a fallback because the dialog always puts it in the
                    // map.
                    allProducts[index] = allProducts[index].copy(
                        name = updatedData["name"] as String,
                        price = updatedData["price"] as? Double ?: allProducts[index].price,
                        quantity = updatedData["quantity"] as? Long ?: allProducts[index].quantity,
                        imageUrl = updatedData["imageUrl"] as? String ?: allProducts[index].imageUrl
                    )
                    // Reapplies the current search so the edited row shows its new values without
                    // losing the filter.
                    filterProducts(binding.etSearch.text.toString().trim())
                }
                // Cleared after a successful write; opening the next edit dialog clears it too.
                selectedImageUri = null
            }
            .addOnFailureListener {
                Toast.makeText(this, "Update failed: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }

    // Gallery launcher
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // This URI goes with the product whose edit dialog is open; opening a dialog clears
            // it.
            selectedImageUri = uri
            // Only a non-null result is stored, so cancelling the picker keeps any earlier choice.
            Toast.makeText(this, "تصویر منتخب کر لی گئی", Toast.LENGTH_SHORT).show()
        }
    }
}
