/*
 * Lists products with name, price, quantity and picture, and hands the row's Product to the delete
 * or edit callback. The adapter itself removes or changes nothing; the caller updates its own list
 * and notifies.
 */
package com.example.atozgrocery.ui.admin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ItemManageProductBinding
import com.example.atozgrocery.models.Product

/**
 * Reads the caller's list without copying it, so the caller must notify after changing it.
 */
class ManageProductsAdapter(
    private val products: List<Product>,
    private val onDeleteClick: (Product) -> Unit,
    private val onEditClick: (Product) -> Unit
) : RecyclerView.Adapter<ManageProductsAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemManageProductBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemManageProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Both listeners are set on every bind and capture this position's product, so a reused row
     * reports the item it now shows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = products[position]
        holder.binding.tvProductName.text = product.name
        holder.binding.tvProductPrice.text = "Rs ${product.price}"
        holder.binding.tvProductQuantity.text = "Qty: ${product.quantity}"
        // Empty URLs are not passed to Glide; a recycled row drops its old picture.
        if (product.imageUrl.isNotEmpty()) {
            Glide.with(holder.itemView.context).load(product.imageUrl).into(holder.binding.imgProduct)
        } else {
            Glide.with(holder.itemView.context).clear(holder.binding.imgProduct)
        }

        // Delete does not drop the row here: the callback has to remove the product from the
        // caller's list and notify before the row goes away.
        holder.binding.btnDelete.setOnClickListener { onDeleteClick(product) }
        holder.binding.btnEdit.setOnClickListener { onEditClick(product) }
    }

    override fun getItemCount() = products.size
}
