package com.example.atozgrocery.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ItemOfferBannerBinding
import com.example.atozgrocery.models.Offer

/**
 * Reads the caller's list without copying it, so the caller must notify after changing it.
 * isAdmin is accepted from the caller but changes nothing in the rows.
 */
class OfferAdapter(
    private val list: List<Offer>,
    private val isAdmin: Boolean
) : RecyclerView.Adapter<OfferAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemOfferBannerBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemOfferBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val offer = list[position]
        holder.binding.tvOfferTitle.text = offer.title
        holder.binding.tvOfferDescription.text = offer.description
        if (offer.imageUrl.isNotEmpty()) {
            Glide.with(holder.itemView.context).load(offer.imageUrl).into(holder.binding.imgOfferBanner)
        } else {
            Glide.with(holder.itemView.context).clear(holder.binding.imgOfferBanner)
        }
    }

    override fun getItemCount() = list.size
}
