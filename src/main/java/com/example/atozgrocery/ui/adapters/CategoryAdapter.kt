/*
 * Shows category names and pictures in a list; a tap reports the whole Category to onClick.
 */
package com.example.atozgrocery.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ItemCategoryBinding
import com.example.atozgrocery.models.Category

/**
 * Reads the caller's list without copying it, so the caller must notify after changing it.
 */
class CategoryAdapter(
    private val list: List<Category>,
    private val onClick: (Category) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = list[position]
        holder.binding.categoryName.text = category.name
        // An empty URL is not loaded, and clearing keeps a recycled row from showing the previous
        // category's picture.
        if (category.imageUrl.isNotEmpty()) {
            Glide.with(holder.itemView.context).load(category.imageUrl).into(holder.binding.categoryImage)
        } else {
            Glide.with(holder.itemView.context).clear(holder.binding.categoryImage)
        }
        // Each bind sets a new listener that captures this position's category, so a recycled row
        // never reports the item it showed before.
        holder.binding.root.setOnClickListener { onClick(category) }
    }

    override fun getItemCount() = list.size
}
