/*
 * Keeps a Firestore snapshot listener on undelivered orders for as long as the view exists, and
 * pushes each full result set into the adapter. The registration is made in onViewCreated and
 * removed in onDestroyView, so each view has one listener.
 */
package com.example.atozgrocery.ui.employee

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.atozgrocery.databinding.FragmentEmployeeOrdersBinding
import com.example.atozgrocery.models.Order
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

/**
 * Live list of the orders not yet delivered; a tap opens the order to update its status.
 */
class IncomingOrdersFragment : Fragment() {
    private var _binding: FragmentEmployeeOrdersBinding? = null
    private val binding get() = _binding!!
    private val db = FirebaseFirestore.getInstance()
    private var registration: ListenerRegistration? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEmployeeOrdersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A tap passes order.id, the document id, as the orderId extra.
        val adapter = EmployeeOrderAdapter { order ->
            startActivity(Intent(requireContext(), EmployeeOrderDetailsActivity::class.java).putExtra("orderId", order.id))
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        // Runs with the first result and again on every change. whereNotEqualTo also leaves out
        // documents with no status field, and on an error snap is null, so the list shows empty.
        registration = db.collection("orders").whereNotEqualTo("status", "Delivered")
            .addSnapshotListener { snap, _ -> adapter.setData(snap?.toObjects(Order::class.java) ?: emptyList()) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the registration here stops snapshots from arriving after the view is gone.
        registration?.remove()
        _binding = null
    }
}
