/*
 * Shows every document in the "categories" collection as a two-column grid. A single read when the
 * screen is created refills a list shared with CategoryAdapter, then tells the adapter to redraw.
 * Tapping a category only shows a toast with its name.
 */
package com.example.atozgrocery.ui.admin

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.example.atozgrocery.databinding.ActivityAllCategoriesBinding
import com.example.atozgrocery.models.Category
import com.example.atozgrocery.ui.adapters.CategoryAdapter
import com.google.firebase.firestore.FirebaseFirestore

class AllCategoriesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAllCategoriesBinding
    private val db = FirebaseFirestore.getInstance()
    /**
     * Passed to CategoryAdapter at creation and refilled in place by loadAllCategories rather than
     * replaced.
     */
    private val categoryList = mutableListOf<Category>()
    private lateinit var adapter: CategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAllCategoriesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Setup RecyclerView
        binding.recyclerCategories.layoutManager = GridLayoutManager(this, 2)
        adapter = CategoryAdapter(categoryList) { category ->
            Toast.makeText(this, "منتخب زمرہ: ${category.name}", Toast.LENGTH_SHORT).show()
        }
        binding.recyclerCategories.adapter = adapter

        // Load all categories
        loadAllCategories()

        // Back button
        binding.btnBack.setOnClickListener {
            finish()
        }
    }

    private fun loadAllCategories() {
        db.collection("categories")
            .get()
            .addOnSuccessListener { documents ->
                categoryList.clear()
                // The list is cleared before the refill so repeated loads don't duplicate entries.
                for (doc in documents) {
                    val id = doc.id
                    // A missing name falls back to a fixed placeholder label, and a missing
                    // imageUrl falls back to "".
                    val name = doc.getString("name") ?: "نامعلوم زمرہ"
                    val imageUrl = doc.getString("imageUrl") ?: ""
                    categoryList.add(Category(id, name, imageUrl))
                }
                // A full refresh runs once, after every document has been added.
                adapter.notifyDataSetChanged()
            }
            .addOnFailureListener {
                // On failure the list keeps its previous contents, which are empty on the first
                // load.
                Toast.makeText(this, "زمرے لوڈ کرنے میں خرابی: ${it.message}", Toast.LENGTH_SHORT).show()
            }
    }
}
