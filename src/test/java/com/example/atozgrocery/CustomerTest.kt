/*
 * Drives the customer screens under Robolectric against seeded Firestore documents. Each test
 * writes documents, opens MainActivity on a tab, acts through its views, then checks rows, texts,
 * toasts and stored documents. Screens are chained by following the Intent the previous activity
 * started, and idle() runs after actions so pending tasks finish before assertions. Row strings
 * join a row's visible texts with " | ".
 */
package com.example.atozgrocery

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.example.atozgrocery.ui.activities.MainActivity
import com.example.atozgrocery.ui.activities.OrderDetailsActivity
import com.example.atozgrocery.ui.activities.ProductDetailsActivity
import com.example.atozgrocery.ui.activities.ProductListActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CustomerTest {

    /**
     * Every seeded product has price 120.0, stock 7 and type گھریلو, so each one appears under the
     * Domestic button and shows Rs 120.0 and اسٹاک: 7.
     */
    private fun product(id: String, name: String, category: String) =
        put("products/$id", "productId" to id, "name" to name, "brand" to "Nestle", "category" to category,
            "price" to 120.0, "quantity" to 7, "type" to "گھریلو", "imageUrl" to "")

    /**
     * Writes one line where CartFragment reads the cart, so it shows when the Cart tab resumes.
     */
    private fun cartItem(uid: String, id: String, name: String, price: Double, quantity: Int) =
        put("carts/$uid/items/$id", "productId" to id, "name" to name, "price" to price, "quantity" to quantity, "imageUrl" to "")

    /**
     * Counts the documents left under the user's cart items.
     */
    private fun cartSize(uid: String) = ref("carts/$uid").collection("items").get().result.count()

    /** MainActivity as the sign-in opens it, on [tab]. */
    private fun customer(tab: Int = R.id.nav_home): MainActivity = start(MainActivity::class.java).also {
        // Selecting the item fires the bottom bar's listener, which swaps in the tab's fragment.
        it.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = tab
        idle()
    }

    /** The Intent [from] has started, checked to be for [screen]. */
    private fun opened(from: Activity, screen: Class<*>) = started(from)!!.also { assertEquals(screen.name, it.component!!.className) }

    /** Follows the Intent [from] has started, checked to open [screen]. */
    private fun <T : Activity> follow(from: Activity, screen: Class<T>): T = screen.cast(follow(from))

    /** The cart's order screen, as the Cart tab's Order now opens it. */
    private fun orderScreen(cart: MainActivity): OrderDetailsActivity {
        cart.click(R.id.btnOrderNow)
        return follow(cart, OrderDetailsActivity::class.java)
    }

    /** Confirm, then fills the delivery dialog and presses its positive button. */
    private fun deliver(order: Activity, name: String, phone: String, address: String) {
        order.click(R.id.btnConfirmOrder)
        // The confirm tap opens an AlertDialog holding the three delivery fields, and the latest
        // shown dialog is taken as that one.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        mapOf(R.id.etFullName to name, R.id.etPhone to phone, R.id.etAddress to address)
            .forEach { (id, text) -> dialog.findViewById<EditText>(id).setText(text) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the order write and its callbacks run before the caller asserts.
        idle()
    }

    @Test fun homeShowsCategoriesAndBrandsAndOpensTheirLists() {
        put("categories/c1", "id" to "c1", "name" to "پھل", "imageUrl" to "")
        put("brands/b1", "id" to "b1", "name" to "Nestle", "imageUrl" to "")
        val home = customer()
        assertEquals(listOf("پھل"), home.rows(R.id.categoriesRecycler))
        assertEquals(listOf("Nestle"), home.rows(R.id.brandsRecycler))

        home.tapRow(R.id.categoriesRecycler, 0)
        // The category tap sends the category's name, not its id, as categoryName.
        assertEquals("پھل", opened(home, ProductListActivity::class.java).getStringExtra("categoryName"))
        home.click(R.id.btnDomestic)
        assertEquals("گھریلو", opened(home, ProductListActivity::class.java).getStringExtra("productType"))
    }

    @Test fun searchListsTheProductsWhoseNamesMatchWhateverTheirCase() {
        product("p1", "Green Apple", "پھل")
        product("p2", "Milk", "دودھ")
        val search = customer(R.id.nav_search)
        // APP matches Green Apple only if case is ignored, and Milk has no match at all.
        search.type(R.id.inputSearch, "APP")
        // Submitting with the keyboard's search action is what starts the product list in SEARCH
        // mode.
        search.findViewById<EditText>(R.id.inputSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()

        val list = follow(search, ProductListActivity::class.java)
        assertEquals("SEARCH", list.intent.getStringExtra("MODE"))
        assertEquals(listOf("Green Apple | Rs 120.0"), list.rows(R.id.recyclerProducts))
    }

    @Test fun aCategoryListsOnlyItsProducts() {
        put("categories/c1", "id" to "c1", "name" to "پھل", "imageUrl" to "")
        product("p1", "Green Apple", "پھل")
        product("p2", "Milk", "دودھ")
        val home = customer()
        home.tapRow(R.id.categoriesRecycler, 0)
        // Milk belongs to another category and must not be listed.
        assertEquals(listOf("Green Apple | Rs 120.0"), follow(home, ProductListActivity::class.java).rows(R.id.recyclerProducts))
    }

    @Test fun aProductShowsItsDetailsAndGoesIntoTheCart() {
        // signIn returns the uid that the cart path is built from.
        val uid = signIn("ali@shop.pk")
        product("p1", "Green Apple", "پھل")
        val home = customer()
        home.click(R.id.btnDomestic)
        val list = follow(home, ProductListActivity::class.java)
        list.tapRow(R.id.recyclerProducts, 0)
        val details = follow(list, ProductDetailsActivity::class.java)
        assertEquals("p1", details.intent.getStringExtra("productId"))
        assertEquals("Green Apple", details.text(R.id.tvName))
        assertEquals("قیمت: Rs 120.0", details.text(R.id.tvPrice))
        assertEquals("اسٹاک: 7", details.text(R.id.tvStock))
        details.click(R.id.btnAddToCart)
        assertEquals("کارٹ میں شامل کر دیا گیا", toast())
        val item = stored("carts/$uid/items/p1")!!
        // Firestore returns integers as Long, hence 1L for a quantity of one.
        assertEquals(listOf("Green Apple", 120.0, 1L), listOf(item["name"], item["price"], item["quantity"]))
    }

    @Test fun offersAreListedWithTitleAndDescription() {
        put("offers/o1", "title" to "عید سیل", "description" to "20% کم", "imageUrl" to "")
        assertEquals(listOf("عید سیل | 20% کم"), customer(R.id.nav_offers).rows(R.id.recyclerOffers))
    }

    @Test fun anOrderStoresItsItemsTotalPendingStatusAndDeliveryAndEmptiesTheCart() {
        val uid = signIn("ali@shop.pk")
        cartItem(uid, "p1", "Green Apple", 120.0, 2)
        cartItem(uid, "p2", "Milk", 200.0, 1)
        val cart = customer(R.id.nav_cart)
        val rows = listOf("Green Apple | تعداد: 2 | Rs 120.0", "Milk | تعداد: 1 | Rs 200.0")
        assertEquals(rows, cart.rows(R.id.recyclerCart))
        // 2 × 120.0 + 1 × 200.0 = 440.0, shown on the cart as a whole number and stored as
        // totalPrice 440.0.
        assertEquals("کل رقم: Rs 440", cart.text(R.id.tvTotal))

        val order = orderScreen(cart)
        assertEquals(rows, order.rows(R.id.recyclerOrderItems))
        deliver(order, "Ali Raza", "03001234567", "Mall Road, Lahore")

        // single() also checks that exactly one order was stored.
        val saved = storedIn("orders").single()
        assertEquals(
            listOf(uid, "Ali Raza", 440.0, "pending", mapOf("fullName" to "Ali Raza", "phone" to "03001234567", "address" to "Mall Road, Lahore")),
            listOf(saved["userId"], saved["name"], saved["totalPrice"], saved["status"], saved["deliveryInfo"])
        )
        // Stored items read back as a list of maps, with quantities as Long.
        @Suppress("UNCHECKED_CAST")
        val items = saved["items"] as List<Map<String, Any>>
        assertEquals(listOf("Green Apple" to 2L, "Milk" to 1L), items.map { it["name"] to it["quantity"] })
        // Placing the order also deleted every cart line.
        assertEquals(0, cartSize(uid))
        assertEquals("آرڈر کامیابی سے place ہو گیا ✅", toast())
        assertTrue(order.isFinishing)

        // The next order, with as many items, takes the next number.
        cartItem(uid, "p3", "Sugar", 150.0, 1)
        cartItem(uid, "p4", "Tea", 300.0, 3)
        // A fresh MainActivity on the Cart tab reloads the cart, which now holds only p3 and p4.
        deliver(orderScreen(customer(R.id.nav_cart)), "Ali Raza", "03001234567", "Mall Road, Lahore")
        // Sorted so the check does not depend on the order storedIn returns.
        assertEquals(listOf(1L, 2L), storedIn("orders").map { it["orderNo"] as Long }.sorted())
    }

    @Test fun myOrdersListsOnlyMineAndOpensOneWithoutConfirm() {
        val uid = signIn("ali@shop.pk")
        put("orders/o1", "userId" to uid, "name" to "Ali", "totalPrice" to 440.0, "status" to "pending",
            "items" to listOf(mapOf("productId" to "p1", "name" to "Green Apple", "price" to 120.0, "quantity" to 2),
                mapOf("productId" to "p2", "name" to "Milk", "price" to 200.0, "quantity" to 1)))
        // This order belongs to another user, so the userId query must leave it out.
        put("orders/o2", "userId" to "someone-else", "name" to "Sara", "totalPrice" to 99.0, "status" to "pending")
        val account = customer(R.id.nav_account)
        // o1 has no orderUniqueId, so its row shows the document id.
        assertEquals(listOf("آرڈر نمبر: o1 | کسٹمر: Ali | کل رقم: Rs 440.0"), account.rows(R.id.rvMyOrders))

        account.tapRow(R.id.rvMyOrders, 0)
        val order = follow(account, OrderDetailsActivity::class.java)
        assertEquals("o1", order.intent.getStringExtra("orderId"))
        assertEquals(listOf("Green Apple | تعداد: 2 | Rs 120.0", "Milk | تعداد: 1 | Rs 200.0"), order.rows(R.id.recyclerOrderItems))
        // The stored total 440.0 is shown without decimals.
        assertEquals("کل رقم: Rs 440", order.text(R.id.tvTotal))
        // Opened by orderId from My Orders, the screen hides Confirm.
        assertEquals(View.GONE, order.findViewById<View>(R.id.btnConfirmOrder).visibility)
    }

    @Test fun deliveryDetailsWithABlankFieldStoreNoOrder() {
        val uid = signIn("ali@shop.pk")
        cartItem(uid, "p1", "Green Apple", 120.0, 1)
        val order = orderScreen(customer(R.id.nav_cart))
        // Each set blanks one field; a name of a single space also counts as blank.
        listOf(listOf(" ", "0300", "Lahore"), listOf("Ali", "", "Lahore"), listOf("Ali", "0300", "")).forEach { (name, phone, address) ->
            deliver(order, name, phone, address)
            assertEquals("تمام معلومات درج کریں", toast())
            assertTrue(storedIn("orders").isEmpty())
        }
        // None of the failed tries touched the cart.
        assertEquals(1, cartSize(uid))
    }
}
