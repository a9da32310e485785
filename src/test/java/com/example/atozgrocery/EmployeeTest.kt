/*
 * Drives the employee side of the app under Robolectric. Before each test, an employee account is
 * signed in and two orders are stored, one pending and one already Delivered. Each test opens the
 * dashboard, follows a tapped row into the order details screen and presses its status buttons.
 * The lists' rendered rows are then compared with the stored order documents, so the screen and
 * the store are checked together. The shared steps start each screen, follow each started Intent
 * and run the main looper between actions.
 */
package com.example.atozgrocery

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.example.atozgrocery.ui.activities.LoginActivity
import com.example.atozgrocery.ui.employee.DeliveredOrdersActivity
import com.example.atozgrocery.ui.employee.EmployeeDashboardActivity
import com.example.atozgrocery.ui.employee.EmployeeOrderDetailsActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmployeeTest {

    /**
     * Runs before every test. The two orders differ in status, so the dashboard's first page lists
     * only o1 and its second page lists only o2.
     */
    @Before fun orders() {
        signIn("rider@shop.pk", "employee")
        put("orders/o1", "userId" to "u1", "name" to "Ali", "totalPrice" to 500.0, "status" to "pending", "timestamp" to 1L)
        put("orders/o2", "userId" to "u2", "name" to "Sara", "totalPrice" to 300.0, "status" to "Delivered", "timestamp" to 2L)
    }

    /** The dashboard on [page] of its pager, laid out as the screen shows it. */
    private fun dashboard(page: Int = 0): EmployeeDashboardActivity {
        val dashboard = start(EmployeeDashboardActivity::class.java)
        // Passing false turns off smooth scrolling, so the chosen page is current at once.
        dashboard.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(page, false)
        val screen = dashboard.window.decorView
        // ViewPager2 keeps its pages in a RecyclerView, which creates them only when it is laid
        // out. The whole window is therefore measured and laid out at 1080 by 1920, and idle then
        // lets the page's fragment attach before any rows are read.
        screen.measure(1080, 1920)
        screen.layout(0, 0, 1080, 1920)
        idle()
        return dashboard
    }

    private fun orderDetails(id: String): Activity {
        val dashboard = dashboard()
        // The row is found by the order id in its joined text. If no row has it, the index is -1,
        // getChildAt gives null, and the tap fails the test.
        val index = dashboard.rows(R.id.recyclerView).indexOfFirst { it.contains(id) }
        dashboard.tapRow(R.id.recyclerView, index)
        // The details screen is started with the very Intent the dashboard built, so it gets
        // whatever the dashboard put into it.
        return follow(dashboard)
    }

    @Test fun incomingOrderIsTakenOnTheWay() {
        // The first page lists only the pending order. Each row is the texts of its views joined
        // by " | ".
        assertEquals(listOf("آرڈر نمبر: o1 | کسٹمر: Ali | کل رقم: Rs 500.0"), dashboard().rows(R.id.recyclerView))

        val details = orderDetails("o1")
        assertEquals(EmployeeOrderDetailsActivity::class.java, details.javaClass)
        assertEquals("کسٹمر: Ali", details.text(R.id.tvCustomerName))
        assertEquals("pending", details.text(R.id.tvStatus))

        // One press stores the new status, shows a toast and finishes the screen, as the three
        // checks after it show.
        details.click(R.id.btnOnTheWay)
        assertEquals("On the way", stored("orders/o1")!!["status"])
        assertEquals("Status updated to On the way", toast())
        assertTrue(details.isFinishing)
    }

    @Test fun deliveredOrderMovesFromIncomingToTheDeliveredLists() {
        val delivered = start(DeliveredOrdersActivity::class.java)
        // Before the change, the delivered list holds only the order stored as Delivered.
        assertEquals(1, delivered.rows(R.id.recyclerDelivered).size)

        orderDetails("o1").click(R.id.btnDelivered)

        assertEquals("Delivered", stored("orders/o1")!!["status"])
        // This screen was started before the status changed and still gains the row, so it follows
        // the store live rather than reading it once.
        assertEquals(2, delivered.rows(R.id.recyclerDelivered).size)
        // Each dashboard() call starts a new dashboard. The first page is now empty, and the
        // second page lists both delivered orders.
        assertEquals(emptyList<String>(), dashboard().rows(R.id.recyclerView))
        assertEquals(2, dashboard(page = 1).rows(R.id.recyclerView).size)
    }

    @Test fun deliveredTabAndLogOut() {
        val dashboard = dashboard(page = 1)
        assertEquals(listOf("آرڈر نمبر: o2 | کسٹمر: Sara | کل رقم: Rs 300.0"), dashboard.rows(R.id.recyclerView))

        // The logout menu item signs the user out, starts LoginActivity and finishes the
        // dashboard.
        shadowOf(dashboard).clickMenuItem(R.id.menu_logout)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(LoginActivity::class.java.name, started(dashboard)!!.component!!.className)
        assertTrue(dashboard.isFinishing)
    }
}
