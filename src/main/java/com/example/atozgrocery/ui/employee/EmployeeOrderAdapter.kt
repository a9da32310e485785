/*
 * Binds a list of Order objects to rows that show the order number, customer name and total. A
 * tapped row's order is reported through the constructor callback, and setData swaps the whole
 * list and redraws it.
 */
package com.example.atozgrocery.ui.employee

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.atozgrocery.databinding.ItemEmployeeOrderBinding
import com.example.atozgrocery.models.Order

class EmployeeOrderAdapter(private val onClick: (Order) -> Unit) :
    RecyclerView.Adapter<EmployeeOrderAdapter.ViewHolder>() {

    private var list: List<Order> = emptyList()

    /**
     * Stores the given list itself, not a copy; notifyDataSetChanged rebinds every row because no
     * item-level diff is computed.
     */
    fun setData(newList: List<Order>) { list = newList; notifyDataSetChanged() }

    inner class ViewHolder(private val binding: ItemEmployeeOrderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(order: Order) {
            // If orderUniqueId is empty, the document id is shown instead; for example, an empty
            // unique id with id "abc" shows "abc" after the label.
            binding.tvOrderId.text = "آرڈر نمبر: ${order.orderUniqueId.ifEmpty { order.id }}"
            binding.tvCustomerName.text = "کسٹمر: ${order.name}"
            binding.tvTotalPrice.text = "کل رقم: Rs ${order.totalPrice}"

            binding.root.setOnClickListener { onClick(order) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemEmployeeOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) { holder.bind(list[position]) }
    override fun getItemCount(): Int = list.size
}
