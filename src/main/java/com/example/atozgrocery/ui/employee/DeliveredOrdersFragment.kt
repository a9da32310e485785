/*
 * Loads delivered orders once into a list inside a fragment, using a one-shot Firestore get rather
 * than a listener, so later status changes appear only when the view is recreated. onCreateView
 * inflates the binding, onViewCreated wires the adapter and starts the fetch, and onDestroyView
 * clears the binding.
 */
package com.example.atozgrocery.ui.employee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.atozgrocery.databinding.FragmentEmployeeOrdersBinding
import com.example.atozgrocery.models.Order
import com.google.firebase.firestore.FirebaseFirestore

class DeliveredOrdersFragment : Fragment() {
    private var _binding: FragmentEmployeeOrdersBinding? = null
    /**
     * This non-null accessor works only between onCreateView and onDestroyView; reading it outside
     * that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: EmployeeOrderAdapter
    private val db = FirebaseFirestore.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEmployeeOrdersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = EmployeeOrderAdapter {}
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        fetchDeliveredOrders()
    }

    /**
     * No orderBy is applied here, so rows come in Firestore's default document-ID order.
     */
    private fun fetchDeliveredOrders() {
        db.collection("orders").whereEqualTo("status", "Delivered").get()
            .addOnSuccessListener {
                val list = it.toObjects(Order::class.java)
                adapter.setData(list)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
