/*
 * Binds each Offer in the given list to an item row that shows its title, description and banner
 * image. Each row's delete and edit buttons call the callbacks supplied by the caller. The list is
 * read directly from the reference passed in, so its owner must notify the adapter after changing
 * it.
 */
package com.example.atozgrocery.ui.admin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.atozgrocery.databinding.ItemManageOfferBinding
import com.example.atozgrocery.models.Offer

class ManageOffersAdapter(
    private val offerList: List<Offer>,
    private val onDelete: (Offer) -> Unit,
    private val onEdit: (Offer) -> Unit
) : RecyclerView.Adapter<ManageOffersAdapter.OfferViewHolder>() {

    inner class OfferViewHolder(val binding: ItemManageOfferBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val binding = ItemManageOfferBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OfferViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val offer = offerList[position]
        holder.binding.apply {
            tvOfferTitle.text = offer.title
            tvOfferDescription.text = offer.description
            Glide.with(holder.itemView.context).load(offer.imageUrl).into(imgOfferBanner)

            // Listeners are set again on every bind, so a recycled holder always reports the offer
            // it now shows, not one it showed before.
            btnDeleteOffer.setOnClickListener {
                onDelete(offer)
            }

            btnEditOffer.setOnClickListener {
                onEdit(offer)
            }
        }
    }

    override fun getItemCount(): Int = offerList.size
}
