/*
 * Shows cart lines read-only, giving each line's name, quantity and unit price, with no click
 * handling.
 */
package com.example.atozgrocery.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.atozgrocery.databinding.ItemOrderProductBinding
import com.example.atozgrocery.models.CartItem

/**
 * Keeps the given list itself; CartFragment refills that same list and then notifies, which is how
 * its rows change.
 */
class OrderDetailsAdapter(
    private val items: List<CartItem>
) : RecyclerView.Adapter<OrderDetailsAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemOrderProductBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemOrderProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.tvProductName.text = item.name
        holder.binding.tvProductQuantity.text = "تعداد: ${item.quantity}"
        // Shows the unit price, not price times quantity: a line of 2 at 120.0 reads Rs 120.0.
        holder.binding.tvProductPrice.text = "Rs ${item.price}"
    }

    override fun getItemCount() = items.size
}
