/*
 * Wires each dashboard button to the screen it opens. Pressing a button starts that activity on
 * top, and the dashboard stays in the back stack.
 */
package com.example.atozgrocery.ui.admin

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.atozgrocery.databinding.ActivityAdminDashboardBinding
import com.example.atozgrocery.ui.employee.DeliveredOrdersActivity

/**
 * The owner's screen: one button for each admin screen.
 */
class AdminDashboardActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAdminDashboardBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each pair links one button to one screen class, so adding a screen means adding one pair
        // here. The keys are button views, so a button listed twice would keep only its last
        // screen.
        mapOf(
            binding.btnAddProduct to AdminUploadActivity::class.java,
            binding.btnAddCategory to AdminAddCategoryActivity::class.java,
            binding.btnAddBrand to AdminAddBrandActivity::class.java,
            binding.btnViewCategories to AllCategoriesActivity::class.java,
            binding.btnLowStock to LowStockActivity::class.java,
            binding.btnManageProducts to ManageProductsActivity::class.java,
            binding.btnManageBrands to ManageBrandsActivity::class.java,
            binding.btnManageOffers to ManageOffersActivity::class.java,
            binding.btnDeliveredOrders to DeliveredOrdersActivity::class.java
        ).forEach { (button, screen) ->
            button.setOnClickListener { startActivity(Intent(this, screen)) }
        }
    }
}
