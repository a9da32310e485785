/*
 * Shows one order's number, customer, total and status, and lets an employee set its status to "On
 * the way" or "Delivered". The order id comes from the "orderId" intent extra, and without it the
 * activity closes at once. Details load once with a Firestore get, and a successful status update
 * shows a toast and then finishes the activity.
 */
package com.example.atozgrocery.ui.employee

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.atozgrocery.databinding.ActivityEmployeeOrderDetailsBinding
import com.example.atozgrocery.models.Order
import com.google.firebase.firestore.FirebaseFirestore

class EmployeeOrderDetailsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityEmployeeOrderDetailsBinding
    private val db = FirebaseFirestore.getInstance()
    private var orderId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmployeeOrderDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        orderId = intent.getStringExtra("orderId") ?: ""
        // Returning here skips the fetch and the button wiring, which cannot address a document
        // with an empty id.
        if (orderId.isEmpty()) { finish(); return }

        fetchOrderDetails()

        binding.btnOnTheWay.setOnClickListener { updateStatus("On the way") }
        binding.btnDelivered.setOnClickListener { updateStatus("Delivered") }
    }

    private fun fetchOrderDetails() {
        // If the document does not exist, toObject yields null and the views keep their layout
        // defaults.
        db.collection("orders").document(orderId).get().addOnSuccessListener { doc ->
            val order = doc.toObject(Order::class.java) ?: return@addOnSuccessListener
            binding.tvOrderId.text = "آرڈر نمبر: ${order.orderUniqueId.ifEmpty { order.id }}"
            binding.tvCustomerName.text = "کسٹمر: ${order.name}"
            binding.tvTotalPrice.text = "کل رقم: Rs ${order.totalPrice}"
            binding.tvStatus.text = order.status
        }
    }

    /**
     * Only the status field is written, so all other fields stay as stored. Writing "Delivered"
     * makes the order match the query used by the delivered-orders lists.
     */
    private fun updateStatus(newStatus: String) {
        db.collection("orders").document(orderId).update("status", newStatus)
            .addOnSuccessListener {
                Toast.makeText(this, "Status updated to $newStatus", Toast.LENGTH_SHORT).show()
                finish()
            }
    }
}
