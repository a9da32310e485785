/*
 * Lists products for admin screens with their name and stock; updateList can swap in another list,
 * and every row is then redrawn.
 */
package com.example.atozgrocery.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.atozgrocery.databinding.ItemAdminProductBinding
import com.example.atozgrocery.models.Product

/**
 * Name and stock of each product. A tap hands the product's id to onClick.
 */
class AdminProductAdapter(
    private var list: List<Product>,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<AdminProductAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemAdminProductBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Keeps newList itself, not a copy, and reports a full change because rows are not compared.
     */
    fun updateList(newList: List<Product>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemAdminProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = list[position]
        holder.binding.tvName.text = product.name
        holder.binding.tvStock.text = "اسٹاک: ${product.quantity}"
        // Passes the product's id field, not its productId; the two are separate fields and can
        // hold different values.
        holder.binding.root.setOnClickListener { onClick(product.id) }
    }

    override fun getItemCount() = list.size
}
