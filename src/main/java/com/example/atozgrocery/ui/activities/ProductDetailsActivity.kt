/*
 * Shows one product from the Firestore "products" collection and lets a signed-in user put it in
 * their cart. onCreate takes the product id from the intent extra "productId", or closes the
 * screen if there is none. It then starts an asynchronous load that fills currentProduct and the
 * views, and it wires the add-to-cart button. The click handler reads the shared currentProduct,
 * so it can only write once the load has succeeded. It stores the item at
 * carts/{uid}/items/{productId}.
 */
package com.example.atozgrocery.ui.activities

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ActivityProductDetailsBinding
import com.example.atozgrocery.models.Product
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class ProductDetailsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProductDetailsBinding
    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /**
     * An empty string stands for "no id", and onCreate finishes before any Firestore call in that
     * case.
     */
    private var productId = ""
    /**
     * This stays null until the fetch succeeds and maps to a Product, and the add-to-cart click
     * checks for null before using it.
     */
    private var currentProduct: Product? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra becomes "", so the single isEmpty check covers both an absent and an
        // empty id.
        productId = intent.getStringExtra("productId") ?: ""

        if (productId.isEmpty()) {
            Toast.makeText(this, "پروڈکٹ نہیں ملی", Toast.LENGTH_SHORT).show()
            finish()
            // finish() does not stop onCreate by itself, so without this return loadProduct would
            // go on to query with an empty id.
            return
        }

        loadProduct()
        // The button is wired at once rather than after the load, so a tap before the fetch
        // returns takes the null-product branch.
        setupAddToCart()
    }

    private fun loadProduct() {
        db.collection("products").document(productId).get()
            .addOnSuccessListener { doc ->
                if (doc.exists()) {
                    currentProduct = doc.toObject(Product::class.java)

                    // If mapping yields null, this block is skipped, and the screen stays open
                    // with empty views.
                    currentProduct?.let { p ->
                        binding.tvName.text = p.name
                        binding.tvCategory.text = "زمرہ: ${p.category}"
                        binding.tvBrand.text = "برانڈ: ${p.brand}"
                        binding.tvPrice.text = "قیمت: Rs ${p.price}"
                        binding.tvStock.text = "اسٹاک: ${p.quantity}"

                        // Glide is tied to this activity, so the image request follows the
                        // activity's lifecycle.
                        Glide.with(this)
                            .load(p.imageUrl)
                            .into(binding.imgProduct)
                    }
                } else {
                    Toast.makeText(this, "پروڈکٹ نہیں ملی", Toast.LENGTH_SHORT).show()
                    // Both a missing document and a failed read close the screen, so it is never
                    // left showing nothing.
                    finish()
                }
            }
            .addOnFailureListener {
                Toast.makeText(this, "ڈیٹا لوڈ نہیں ہو سکا", Toast.LENGTH_SHORT).show()
                finish()
            }
    }

    private fun setupAddToCart() {
        binding.btnAddToCart.setOnClickListener {
            val user = auth.currentUser
            if (user == null) {
                Toast.makeText(this, "پہلے لاگ ان کریں", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val p = currentProduct
            if (p == null) {
                Toast.makeText(this, "پروڈکٹ لوڈ نہیں ہوئی", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Only these fields are copied into the cart, and quantity always starts at 1.
            val cartItem = hashMapOf(
                "productId" to productId,
                "name" to p.name,
                "price" to p.price,
                "imageUrl" to p.imageUrl,
                "quantity" to 1
            )

            // The cart document is keyed by productId, and set() replaces the whole document, so
            // adding the same product again resets its quantity to 1 instead of incrementing it.
            db.collection("carts")
                .document(user.uid)
                .collection("items")
                .document(productId)
                .set(cartItem)
                .addOnSuccessListener {
                    Toast.makeText(this, "کارٹ میں شامل کر دیا گیا", Toast.LENGTH_SHORT).show()
                }
                .addOnFailureListener {
                    Toast.makeText(this, "کارٹ میں شامل کرنے میں مسئلہ", Toast.LENGTH_SHORT).show()
                }
        }
    }
}
