package com.example.atozgrocery.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ItemProductBinding
import com.example.atozgrocery.models.Product
import com.example.atozgrocery.ui.activities.ProductDetailsActivity

/**
 * Reads the caller's list without copying it, so a caller that changes that list must notify.
 * isAdmin is accepted from the callers but changes nothing in the rows.
 */
class ProductAdapter(
    private val context: Context,
    private var list: List<Product>,
    private val isAdmin: Boolean = false
) : RecyclerView.Adapter<ProductAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemProductBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Shows newList from now on and redraws every row.
     */
    fun updateList(newList: List<Product>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = list[position]
        holder.binding.tvProductName.text = product.name
        holder.binding.tvProductPrice.text = "Rs ${product.price}"
        // Empty URLs are not passed to Glide; a recycled row drops its old picture.
        if (product.imageUrl.isNotEmpty()) {
            Glide.with(holder.itemView.context).load(product.imageUrl).into(holder.binding.imgProduct)
        } else {
            Glide.with(holder.itemView.context).clear(holder.binding.imgProduct)
        }

        holder.binding.root.setOnClickListener {
            context.startActivity(
                Intent(context, ProductDetailsActivity::class.java).putExtra("productId", product.productId)
            )
        }
    }

    override fun getItemCount() = list.size
}
