/*
 * Hosts the customer's tabs: the bottom bar's listener builds a fresh fragment for the chosen tab,
 * and show() swaps it into nav_host_fragment, replacing whatever was there.
 */
package com.example.atozgrocery.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.example.atozgrocery.R
import com.example.atozgrocery.databinding.ActivityMainBinding
import com.example.atozgrocery.ui.fragments.AccountFragment
import com.example.atozgrocery.ui.fragments.CartFragment
import com.example.atozgrocery.ui.fragments.HomeFragment
import com.example.atozgrocery.ui.fragments.OffersFragment
import com.example.atozgrocery.ui.fragments.SearchFragment

/**
 * The customer's screen: each bottom tab shows its fragment in the one container.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Returning true marks the tapped item as selected; any id not matched, the home item
        // included, shows HomeFragment.
        binding.bottomNav.setOnItemSelectedListener { item ->
            show(
                when (item.itemId) {
                    R.id.nav_search -> SearchFragment()
                    R.id.nav_offers -> OffersFragment()
                    R.id.nav_cart -> CartFragment()
                    R.id.nav_account -> AccountFragment()
                    else -> HomeFragment()
                }
            )
            true
        }
        // On recreation the fragment manager restores the last shown fragment, so Home is added
        // only on a first start.
        if (savedInstanceState == null) show(HomeFragment())
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, fragment).commit()
    }
}
