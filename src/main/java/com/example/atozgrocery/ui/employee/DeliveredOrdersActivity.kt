/*
 * Shows a live list of orders whose status is "Delivered", sorted by timestamp. A Firestore
 * snapshot listener started in onCreate pushes each result set into the adapter and toggles an
 * empty-state text. The listener registration is kept so that onDestroy can detach it.
 */
package com.example.atozgrocery.ui.employee

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.atozgrocery.databinding.ActivityDeliveredOrdersBinding
import com.example.atozgrocery.models.Order
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

class DeliveredOrdersActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDeliveredOrdersBinding
    private lateinit var adapter: EmployeeOrderAdapter
    private val db = FirebaseFirestore.getInstance()
    /**
     * Held so onDestroy can remove the listener; otherwise updates would keep arriving after the
     * activity is gone.
     */
    private var registration: ListenerRegistration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeliveredOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The click callback is empty, so tapping a delivered order does nothing here.
        adapter = EmployeeOrderAdapter {}
        binding.recyclerDelivered.layoutManager = LinearLayoutManager(this)
        binding.recyclerDelivered.adapter = adapter

        registration = db.collection("orders")
            .whereEqualTo("status", "Delivered")
            .orderBy("timestamp")
            .addSnapshotListener { snap, err ->
                if (err != null) return@addSnapshotListener
                // On error the callback has already returned, so the last shown list stays; a null
                // snapshot becomes an empty list, which reveals the empty-state text.
                val list = snap?.toObjects(Order::class.java) ?: emptyList()
                adapter.setData(list)
                binding.txtEmptyDelivered.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
    }

    override fun onDestroy() {
        registration?.remove()
        super.onDestroy()
    }
}
