/*
 * Turns a search box into a launcher. When the editor action fires, a non-blank trimmed query
 * opens ProductListActivity in "SEARCH" mode with the query and the isAdmin flag.
 */
package com.example.atozgrocery.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.example.atozgrocery.databinding.FragmentSearchBinding
import com.example.atozgrocery.ui.activities.ProductListActivity

class SearchFragment : Fragment() {

    private var _binding: FragmentSearchBinding? = null
    private val binding get() = _binding!!
    private var isAdmin = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The two ignored parameters are the action id and key event, so any editor action
        // triggers the search.
        binding.inputSearch.setOnEditorActionListener { v, _, _ ->
            val query = v.text.toString().trim()
            if (query.isNotEmpty()) {
                // Open the product list in search mode
                val intent = Intent(requireContext(), ProductListActivity::class.java).apply {
                    putExtra("MODE", "SEARCH")
                    putExtra("QUERY", query)
                    putExtra("isAdmin", isAdmin)
                }
                startActivity(intent)
            }
            // Consumes every action, including empty input, so the keyboard's default handling
            // never runs.
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
