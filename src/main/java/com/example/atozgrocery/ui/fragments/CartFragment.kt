/*
 * Shows the signed-in customer's cart from carts/{uid}/items with its total, and sends the lines
 * to OrderDetailsActivity. cartItems is the one list shared by the adapter and the Order now
 * intent. onResume refills it in place and notifies, and the button parcels whatever it holds at
 * that moment.
 */
package com.example.atozgrocery.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.atozgrocery.databinding.FragmentCartBinding
import com.example.atozgrocery.models.CartItem
import com.example.atozgrocery.ui.activities.OrderDetailsActivity
import com.example.atozgrocery.ui.adapters.OrderDetailsAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class CartFragment : Fragment() {
    private var _binding: FragmentCartBinding? = null
    private val binding get() = _binding!!
    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /**
     * Refilled in place and never replaced, because OrderDetailsAdapter keeps this exact
     * reference.
     */
    private val cartItems = arrayListOf<CartItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerCart.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerCart.adapter = OrderDetailsAdapter(cartItems)

        binding.btnOrderNow.setOnClickListener {
            val intent = Intent(requireContext(), OrderDetailsActivity::class.java)
            // Sent as it is at the tap, so if the cart has not loaded yet or is empty, an empty
            // list is sent.
            intent.putParcelableArrayListExtra("cartItems", cartItems)
            startActivity(intent)
        }
    }

    /**
     * Reloaded on every return, so the cart is empty again after an order is placed.
     */
    override fun onResume() {
        super.onResume()
        // Without a signed-in user nothing is loaded and the previous contents stay.
        val user = auth.currentUser ?: return
        db.collection("carts").document(user.uid).collection("items").get()
            .addOnSuccessListener { snapshot ->
                if (_binding == null) return@addOnSuccessListener
                cartItems.clear()
                cartItems.addAll(snapshot.toObjects(CartItem::class.java))
                binding.recyclerCart.adapter?.notifyDataSetChanged()
                // The total is the sum of price times quantity, cut to a whole number by toInt:
                // 120.0×2 + 200.0×1 = 440.0 shows Rs 440, and 99.9 would show Rs 99.
                binding.tvTotal.text = "کل رقم: Rs ${cartItems.sumOf { it.price * it.quantity }.toInt()}"
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
