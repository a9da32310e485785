/*
 * Binds each Brand to a row that shows its name and image, and passes the row's edit and delete
 * taps to the callbacks the activity supplies. The adapter reads the list it was given without
 * copying it, so the list's owner changes the list and then calls notify.
 */
package com.example.atozgrocery.ui.admin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ItemManageBrandBinding
import com.example.atozgrocery.models.Brand

class ManageBrandsAdapter(
    private val brands: List<Brand>,
    private val onDelete: (Brand) -> Unit,
    private val onEdit: (Brand) -> Unit
) : RecyclerView.Adapter<ManageBrandsAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemManageBrandBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemManageBrandBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val brand = brands[position]
        holder.binding.tvName.text = brand.name
        // Empty URLs are not passed to Glide; a recycled row drops its old picture.
        if (brand.imageUrl.isNotEmpty()) {
            Glide.with(holder.itemView.context).load(brand.imageUrl).into(holder.binding.imgBrand)
        } else {
            Glide.with(holder.itemView.context).clear(holder.binding.imgBrand)
        }

        // The listeners are set again on every bind. A recycled row therefore reports the brand it
        // now shows, not the one it showed before.
        holder.binding.btnDelete.setOnClickListener { onDelete(brand) }
        holder.binding.btnEdit.setOnClickListener { onEdit(brand) }
    }

    /**
     * The count is read from the shared list on every call, so it reflects the activity's in-place
     * changes.
     */
    override fun getItemCount() = brands.size
}
