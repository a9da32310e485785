package com.example.atozgrocery.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.atozgrocery.databinding.FragmentOffersBinding
import com.example.atozgrocery.models.Offer
import com.example.atozgrocery.ui.adapters.OfferAdapter
import com.google.firebase.firestore.FirebaseFirestore

class OffersFragment : Fragment() {
    private var _binding: FragmentOffersBinding? = null
    private val binding get() = _binding!!
    private val db = FirebaseFirestore.getInstance()
    /**
     * This list belongs to the fragment, not the view, so it lasts across view recreation. Each
     * load refills it in place.
     */
    private val offers = mutableListOf<Offer>()
    /**
     * Never assigned here, so the adapter always receives false.
     */
    private var isAdmin: Boolean = false
    // This tells the compiler it will be set later (don't initialize yet)
    private lateinit var adapter: OfferAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOffersBinding.inflate(inflater, container, false)

        // Must run before loadOffers, because the success listener calls notifyDataSetChanged on
        // the lateinit adapter.
        setupRecyclerView()
        loadOffers()

        return binding.root
    }

    private fun setupRecyclerView() {
        adapter = OfferAdapter(offers, isAdmin)
        binding.recyclerOffers.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerOffers.adapter = adapter
    }

    private fun loadOffers() {
        db.collection("offers").get()
            .addOnSuccessListener { result ->
                offers.clear()

                // The list is cleared just before this loop, so repeated loads do not duplicate
                // entries.
                for (doc in result) {
                    // We get the ID first
                    val id = doc.id

                    // We manually map the fields to the 4 parameters: id, title, description, imageUrl
                    // using ?: "" to prevent crashes if a field is missing
                    val title = doc.getString("title") ?: ""
                    // A missing field becomes "" rather than null.
                    val description = doc.getString("description") ?: ""
                    val imageUrl = doc.getString("imageUrl") ?: ""

                    // Create the object using the 4 arguments
                    val offer = Offer(id, title, description, imageUrl)

                    offers.add(offer)
                }

                // A full refresh, because the whole list may have changed.
                adapter.notifyDataSetChanged()
            }
            .addOnFailureListener {
                context?.let { Toast.makeText(it, "Failed to load offers", Toast.LENGTH_SHORT).show() }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null // Clean up to prevent memory leaks
    }
}
