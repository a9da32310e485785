/*
 * Lists Firestore products in a two-column grid, filtered by the optional intent extras
 * categoryName, brandName and productType. In SEARCH mode it also filters by a name substring.
 * onCreate reads the extras and creates the adapter over the shared productList, then calls
 * loadProducts. Each success callback clears and refills that same list, and notifyResult then
 * refreshes the adapter. The isAdmin flag is only passed through to the adapter.
 */
package com.example.atozgrocery.ui.activities

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.example.atozgrocery.databinding.ActivityProductListBinding
import com.example.atozgrocery.models.Product
import com.example.atozgrocery.ui.adapters.ProductAdapter
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import android.os.Bundle

class ProductListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProductListBinding
    private val db = FirebaseFirestore.getInstance()
    private lateinit var adapter: ProductAdapter
    /**
     * This same instance is given to the adapter and refilled in place by the load callbacks,
     * followed by notifyDataSetChanged.
     */
    private val productList = mutableListOf<Product>()
    private var isAdmin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val mode = intent.getStringExtra("MODE")
        val searchQuery = intent.getStringExtra("QUERY")
        val category = intent.getStringExtra("categoryName")
        val brand = intent.getStringExtra("brandName")
        val productType = intent.getStringExtra("productType")
        isAdmin = intent.getBooleanExtra("isAdmin", false)

        binding.recyclerProducts.layoutManager = GridLayoutManager(this, 2)
        adapter = ProductAdapter(this, productList, isAdmin)
        binding.recyclerProducts.adapter = adapter

        loadProducts(mode, searchQuery, category, brand, productType)
    }

    private fun loadProducts(
        mode: String?,
        searchQuery: String?,
        category: String?,
        brand: String?,
        productType: String?
    ) {

        // The filters stack up, with each non-empty extra adding one equality clause. For example,
        // category "Fruits" with brand "X" returns only documents matching both.
        var query: Query = db.collection("products")

        // Category
        if (!category.isNullOrEmpty()) {
            query = query.whereEqualTo("category", category)
        }

        // Brand
        if (!brand.isNullOrEmpty()) {
            query = query.whereEqualTo("brand", brand)
        }

        // Type
        if (!productType.isNullOrEmpty()) {
            query = query.whereEqualTo("type", productType)
        }

        // SEARCH MODE (ILIKE behavior)
        if (mode == "SEARCH" && !searchQuery.isNullOrEmpty()) {

            // The search runs on the client: the whole filtered result is downloaded and then
            // narrowed by name. A mode other than "SEARCH", or an empty query, falls through to
            // the normal branch.
            query
                .get()
                .addOnSuccessListener { result ->

                    productList.clear()

                    for (doc in result.documents) {
                        val product = doc.toObject(Product::class.java)

                        if (product != null) {
                            // productId is set from the document id, which overrides whatever
                            // toObject put there.
                            product.productId = doc.id

                            // This is a case-insensitive substring match, so the query "app"
                            // matches "Green Apple" but not "Grape".
                            if (product.name.contains(searchQuery, ignoreCase = true)) {
                                productList.add(product)
                            }
                        }
                    }

                    notifyResult()
                }
                .addOnFailureListener {
                    showError()
                }

        } else {

            // NORMAL MODE (No search)
            query
                .get()
                .addOnSuccessListener { result ->

                    productList.clear()

                    for (doc in result.documents) {
                        val product = doc.toObject(Product::class.java)

                        if (product != null) {
                            product.productId = doc.id
                            productList.add(product)
                        }
                    }

                    // notifyResult runs even when nothing matched, so stale rows from the cleared
                    // list are removed from the grid.
                    notifyResult()
                }
                .addOnFailureListener {
                    showError()
                }
        }
    }

    private fun notifyResult() {

        // When the result is empty, a toast is shown but the adapter is still notified below.
        if (productList.isEmpty()) {
            Toast.makeText(this, "کوئی پروڈکٹ نہیں ملی", Toast.LENGTH_SHORT).show()
        }

        // This refreshes every row, because the list was rebuilt wholesale rather than changed
        // item by item.
        adapter.notifyDataSetChanged()
    }

    private fun showError() {
        // On failure the current list and grid are left unchanged, and the activity stays open,
        // unlike the details screen.
        Toast.makeText(this, "ڈیٹا لوڈ کرنے میں مسئلہ", Toast.LENGTH_SHORT).show()
    }
}
