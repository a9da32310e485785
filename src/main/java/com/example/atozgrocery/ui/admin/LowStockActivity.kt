package com.example.atozgrocery.ui.admin

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.atozgrocery.databinding.ActivityLowStockBinding
import com.example.atozgrocery.models.Product
import com.example.atozgrocery.ui.adapters.AdminProductAdapter
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot

class LowStockActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLowStockBinding
    private val db = FirebaseFirestore.getInstance()

    // اپ میں آپ کے اسٹرکچر کے مطابق:
    // products > {category} > items > {itemId}
    // ہر item میں quantity موجود ہے — ہم چاہتے ہیں جہاں quantity < 10 ہو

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
        val lowStockList = mutableListOf<Product>()

        // 1) products کولیکشن سے تمام docs (categories) حاصل کریں
        // 2) ہر doc کے نیچے items subcollection میں جائیں اور quantity < 10 فلٹر کریں
        db.collection("products")
            .get()
            .addOnSuccessListener { categories ->
                val tasks = mutableListOf<Task<QuerySnapshot>>()

                // A category shows up here only if its own document exists under products; items
                // stored beneath a missing parent document are never queried.
                for (catDoc in categories.documents) {
                    val catId = catDoc.id
                    // Items without a numeric quantity field never match this filter, and
                    // Firestore compares integer and floating values together, so a quantity of
                    // 9.5 counts as low stock.
                    val t = db.collection("products")
                        .document(catId)
                        .collection("items")
                        .whereLessThan("quantity", 10L) // 10 سے کم
                        .get()

                    tasks.add(t)
                }

                // جب سب کام مکمل ہوں تو نتائج اکھٹّے کریں
                Tasks.whenAllSuccess<QuerySnapshot>(tasks)
                    .addOnSuccessListener { resultsList: List<Any?> ->
                        lowStockList.clear()

                        // ہر item docs کو ماڈل میں map کریں
                        for (res in resultsList) {
                            // whenAllSuccess reaches this listener only if every category query
                            // succeeds, and its results come in the order the tasks were added.
                            // With no categories it succeeds at once with an empty list.
                            val qs = res as QuerySnapshot
                            for (doc in qs.documents) {
                                // A stored id field takes priority over the document id. Missing
                                // text fields become empty strings, and a missing price becomes
                                // 0.0.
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
                        }

                        // On an empty result the adapter keeps whatever list it already shows.
                        if (lowStockList.isEmpty()) {
                            Toast.makeText(this, "کم اسٹاک والی پروڈکٹس نہیں ہیں", Toast.LENGTH_SHORT).show()
                        } else {
                            adapter.updateList(lowStockList)
                        }
                    }
            }
            .addOnFailureListener { e ->
                Toast.makeText(this, "ڈیٹا لوڈ کرنے میں مسئلہ: ${e.message}", Toast.LENGTH_SHORT).show()
            }
    }
}
