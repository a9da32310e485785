/*
 * Hosts the employee panel: a toolbar, and a ViewPager whose pages come from EmployeePagerAdapter,
 * linked to tabs by TabLayoutMediator. The options menu offers logout, which signs out of Firebase
 * Auth and opens the login screen.
 */
package com.example.atozgrocery.ui.employee

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.example.atozgrocery.R
import com.example.atozgrocery.databinding.ActivityEmployeeDashboardBinding
import com.example.atozgrocery.ui.activities.LoginActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.auth.FirebaseAuth

class EmployeeDashboardActivity : AppCompatActivity() {
    private lateinit var binding: ActivityEmployeeDashboardBinding
    /**
     * Tab labels are looked up by pager position, with 0 for "Incoming Orders" and 1 for
     * "Delivered Orders". Their order must match the pages the pager adapter supplies.
     */
    private val tabTitles = arrayOf("Incoming Orders", "Delivered Orders")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmployeeDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Employee Panel"

        binding.viewPager.adapter = EmployeePagerAdapter(this)
        // attach() links the tabs to the pages and names each tab from tabTitles at its position.
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, pos ->
            tab.text = tabTitles[pos]
        }.attach()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.employee_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_logout) {
            FirebaseAuth.getInstance().signOut()
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing the dashboard means Back from the login screen cannot return to the
            // signed-out panel.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
