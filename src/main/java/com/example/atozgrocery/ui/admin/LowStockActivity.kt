/*
 * Shows an admin list of products whose Firestore quantity is under 10. onCreate inflates the
 * binding, gives the RecyclerView an initially empty AdminProductAdapter, and then starts one
 * asynchronous query. The adapter must be assigned before the query starts, because the success
 * callback writes into it. Matching documents become Product objects and reach the adapter in a
 * single update. An empty result or a failed query shows only a toast.
 */
package com.example.atozgrocery.ui.admin

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.atozgrocery.databinding.ActivityLowStockBinding
import com.example.atozgrocery.models.Product
import com.example.atozgrocery.ui.adapters.AdminProductAdapter
import com.google.firebase.firestore.FirebaseFirestore

class LowStockActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLowStockBinding
    private val db = FirebaseFirestore.getInstance()

    /**
     * Public lateinit, set in onCreate; reading it before then throws.
     */
    lateinit var adapter: AdminProductAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLowStockBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Adapter
        adapter = AdminProductAdapter(mutableListOf()) { productId ->
            Toast.makeText(this, "Product ID: $productId", Toast.LENGTH_SHORT).show()
        }

        binding.recyclerLowStock.layoutManager = LinearLayoutManager(this)
        binding.recyclerLowStock.adapter = adapter

        loadLowStockProducts()

        binding.btnBack.setOnClickListener {
            finish()
        }
    }

    private fun loadLowStockProducts() {
        // The success listener fills this list; clearing it first keeps only the current result.
        val lowStockList = mutableListOf<Product>()

        // Products whose quantity is below 10
        db.collection("products")
            .whereLessThan("quantity", 10L) // 10 سے کم
            .get()
            .addOnSuccessListener { qs ->
                lowStockList.clear()

                // ہر item docs کو ماڈل میں map کریں
                for (doc in qs.documents) {
                    // A missing id falls back to the document ID, and other missing fields default
                    // to empty or zero; a document without price shows 0.0.
                    val product = Product(
                        id = doc.getString("id") ?: doc.id,
                        name = doc.getString("name") ?: "",
                        category = doc.getString("category") ?: "",
                        brand = doc.getString("brand") ?: "",
                        type = doc.getString("type") ?: "",
                        price = doc.getDouble("price") ?: 0.0,
                        imageUrl = doc.getString("imageUrl") ?: "",
                        quantity = doc.getLong("quantity") ?: 0L
                    )

                    lowStockList.add(product)
                }

                // With no matches, the adapter keeps its initial empty list.
                if (lowStockList.isEmpty()) {
                    Toast.makeText(this, "کم اسٹاک والی پروڈکٹس نہیں ہیں", Toast.LENGTH_SHORT).show()
                } else {
                    // Hands the adapter the same mutable list built above.
                    adapter.updateList(lowStockList)
                }
            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "ڈیٹا لوڈ کرنے میں مسئلہ: ${e.message}", Toast.LENGTH_SHORT).show()
            }
    }
}
