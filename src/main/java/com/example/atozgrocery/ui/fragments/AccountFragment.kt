/*
 * Loads the signed-in customer's orders once per view and hands them to the order adapter; tapping
 * one opens OrderDetailsActivity with the order's document id.
 */
package com.example.atozgrocery.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.atozgrocery.databinding.FragmentAccountBinding
import com.example.atozgrocery.models.Order
import com.example.atozgrocery.ui.activities.OrderDetailsActivity
import com.example.atozgrocery.ui.employee.EmployeeOrderAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

/**
 * The signed-in customer's orders; a tap opens that order's details.
 */
class AccountFragment : Fragment() {
    private var _binding: FragmentAccountBinding? = null
    private val binding get() = _binding!!
    private val db = FirebaseFirestore.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = EmployeeOrderAdapter { order ->
            startActivity(Intent(requireContext(), OrderDetailsActivity::class.java).putExtra("orderId", order.id))
        }
        binding.rvMyOrders.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMyOrders.adapter = adapter

        // With no signed-in user nothing is queried and the list stays empty.
        val user = FirebaseAuth.getInstance().currentUser ?: return
        // This is a one-time read, not a listener, so new orders appear only when the view is
        // built again. Only orders whose userId equals the uid match, and a failed read has no
        // listener, so the list stays empty. The callback touches only the adapter, so a result
        // arriving after onDestroyView does not reach the cleared binding.
        db.collection("orders").whereEqualTo("userId", user.uid).get()
            .addOnSuccessListener { adapter.setData(it.toObjects(Order::class.java)) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
