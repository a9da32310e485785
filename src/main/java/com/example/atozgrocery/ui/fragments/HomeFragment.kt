/*
 * Builds the home screen, where each entry point opens ProductListActivity with its own extras.
 * These are a search mode with the query, a fixed productType for the two buttons, a categoryName
 * from a category tile or a brandName from a brand tile. Every launch also carries the current
 * isAdmin value. Categories and brands come from separate Firestore reads, and each callback
 * builds its grid adapter only if the view still exists.
 */
package com.example.atozgrocery.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.example.atozgrocery.databinding.FragmentHomeBinding
import com.example.atozgrocery.models.Brand
import com.example.atozgrocery.models.Category
import com.example.atozgrocery.ui.activities.ProductListActivity
import com.example.atozgrocery.ui.adapters.BrandAdapter
import com.example.atozgrocery.ui.adapters.CategoryAdapter
import com.example.atozgrocery.utils.FirebaseHelper

class HomeFragment : Fragment() {
    private var _binding: FragmentHomeBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Read when a click or search fires, not when the listeners are set up, so a value assigned
     * later still reaches the launched activity.
     */
    var isAdmin = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Search logic
        binding.inputSearchHome.setOnEditorActionListener { v, _, _ ->
            val query = v.text.toString().trim()
            // Blank or whitespace-only input launches nothing.
            if (query.isNotEmpty()) {
                val intent = Intent(requireContext(), ProductListActivity::class.java).apply {
                    putExtra("MODE", "SEARCH")
                    putExtra("QUERY", query)
                    putExtra("isAdmin", isAdmin)
                }
                startActivity(intent)
            }
            // Returns true for every editor action, even an empty query, so the action is always
            // consumed.
            true
        }

        binding.btnDomestic.setOnClickListener {
            val intent = Intent(requireContext(), ProductListActivity::class.java).apply {
                // Sends a fixed productType string with no MODE extra, unlike the search path.
                putExtra("productType", "گھریلو")
                putExtra("isAdmin", isAdmin)
            }
            startActivity(intent)
        }

        binding.btnWholesale.setOnClickListener {
            // Navigate to ProductListActivity with wholesale filter
            val intent = Intent(requireContext(), ProductListActivity::class.java).apply {
                putExtra("productType", "ہول سیل")
                putExtra("isAdmin", isAdmin)
            }
            startActivity(intent)
        }

        // ---------------- Shop By Category ----------------
        binding.categoriesRecycler.layoutManager = GridLayoutManager(requireContext(), 3)

        // The callback can arrive after the fragment is detached or its view destroyed, so it
        // returns early in that case rather than touching a null binding.
        FirebaseHelper.db.collection("categories").get()
            .addOnSuccessListener { snap ->
                if (!isAdded || _binding == null) return@addOnSuccessListener

                // Documents that toObject cannot turn into a Category yield null and are dropped.
                val categories = snap.documents.mapNotNull { it.toObject(Category::class.java) }

                binding.categoriesRecycler.adapter =
                    CategoryAdapter(categories) { cat ->
                        val intent = Intent(requireContext(), ProductListActivity::class.java).apply {
                            // Passes the category's name, not its document id.
                            putExtra("categoryName", cat.name)
                            putExtra("isAdmin", isAdmin)
                        }
                        startActivity(intent)
                    }
            }

        // ---------------- Popular Brands ----------------
        binding.brandsRecycler.layoutManager = GridLayoutManager(requireContext(), 3)

        // Follows the same load, guard and map pattern as the categories block.
        FirebaseHelper.db.collection("brands").get()
            .addOnSuccessListener { snap ->
                if (!isAdded || _binding == null) return@addOnSuccessListener

                val brands = snap.documents.mapNotNull { it.toObject(Brand::class.java) }

                binding.brandsRecycler.adapter =
                    BrandAdapter(brands) { brand ->
                        val intent = Intent(requireContext(), ProductListActivity::class.java).apply {
                            // Passes the brand's name under "brandName" for the product list to
                            // filter on.
                            putExtra("brandName", brand.name)
                            putExtra("isAdmin", isAdmin)
                        }
                        startActivity(intent)
                    }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding makes the late Firestore callbacks above return early.
        _binding = null
    }
}
