/*
 * Shows, as a vertical list, the products whose "category" field equals the name passed in through
 * newInstance. onCreate reads that name from the arguments, and onCreateView then builds an
 * adapter over an empty list, attaches it and starts the Firestore query. The success callback
 * turns each document into a Product, stamps it with the document id and gives the finished list
 * to the adapter through updateList.
 */
package com.example.atozgrocery.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.atozgrocery.databinding.FragmentCategoryBinding
import com.example.atozgrocery.models.Product
import com.example.atozgrocery.ui.adapters.ProductAdapter
import com.google.firebase.firestore.FirebaseFirestore

class CategoryFragment : Fragment() {

    private var _binding: FragmentCategoryBinding? = null
    /**
     * Throws if read before onCreateView has set _binding or after onDestroyView has cleared it.
     */
    private val binding get() = _binding!!

    private val db = FirebaseFirestore.getInstance()
    private lateinit var productAdapter: ProductAdapter
    private lateinit var categoryName: String

    companion object {
        private const val ARG_CATEGORY_NAME = "category_name"

        /**
         * Keeps the name in the arguments bundle rather than in a field, so the framework can hand
         * it back when it recreates the fragment.
         */
        fun newInstance(categoryName: String): CategoryFragment {
            return CategoryFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CATEGORY_NAME, categoryName)
                }
            }
        }
    }

    /**
     * Must run before onCreateView because loadProducts reads the lateinit categoryName; if the
     * argument is missing the name becomes empty, and the query then filters on an empty category.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Get the category name passed in the fragment arguments
        categoryName = arguments?.getString(ARG_CATEGORY_NAME) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCategoryBinding.inflate(inflater, container, false)

        // Set up the adapter before loading data
        val productList = mutableListOf<Product>()
        // The adapter starts empty, and rows appear only once updateList delivers the query
        // result.
        productAdapter = ProductAdapter(requireContext(), productList)

        binding.recyclerProducts.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerProducts.adapter = productAdapter

        // Load the products of this category
        loadProducts()

        return binding.root
    }

    private fun loadProducts() {
        // An equality filter on "category" that runs again each time the view is created; results
        // arrive asynchronously.
        db.collection("products").whereEqualTo("category", categoryName).get()
            .addOnSuccessListener { result ->
                val productList = mutableListOf<Product>()
                for (doc in result.documents) {
                    val product = doc.toObject(Product::class.java)
                    if (product != null) {
                        // Copies the Firestore document id into productId so each product carries
                        // its key, for example document "abc123" gets productId "abc123".
                        product.productId = doc.id
                        productList.add(product)
                    }
                }
                // Replaces the adapter contents, so the empty list built in onCreateView is no
                // longer used after this.
                productAdapter.updateList(productList)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
