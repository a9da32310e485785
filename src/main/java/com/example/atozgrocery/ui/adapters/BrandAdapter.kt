/*
 * Shows brand names and pictures in a list and reports the tapped Brand to onClick.
 */
package com.example.atozgrocery.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ItemBrandBinding
import com.example.atozgrocery.models.Brand

/**
 * Reads the caller's list without copying it, so changes to that list show only after the caller
 * notifies.
 */
class BrandAdapter(
    private val list: List<Brand>,
    private val onClick: (Brand) -> Unit
) : RecyclerView.Adapter<BrandAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemBrandBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemBrandBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val brand = list[position]
        holder.binding.brandName.text = brand.name
        // Glide is never asked to load an empty URL, and a reused row showing a brand without a
        // URL has its old picture cleared.
        if (brand.imageUrl.isNotEmpty()) {
            Glide.with(holder.itemView.context).load(brand.imageUrl).into(holder.binding.brandImage)
        } else {
            Glide.with(holder.itemView.context).clear(holder.binding.brandImage)
        }
        // The whole Brand is handed over, so the callback can use any of its fields.
        holder.binding.root.setOnClickListener { onClick(brand) }
    }

    override fun getItemCount() = list.size
}
