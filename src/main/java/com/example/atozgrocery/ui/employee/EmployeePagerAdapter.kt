/*
 * Supplies the two employee pages: position 0 builds IncomingOrdersFragment, and any other
 * position builds DeliveredOrdersFragment.
 */
package com.example.atozgrocery.ui.employee

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages in the order of EmployeeDashboardActivity's tabTitles.
 */
class EmployeePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment =
        if (position == 0) IncomingOrdersFragment() else DeliveredOrdersFragment()
}
