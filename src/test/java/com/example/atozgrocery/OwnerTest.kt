/*
 * Tests the owner's dashboard and every screen reached from it under Robolectric. The open helper
 * signs in with a role, starts AdminDashboardActivity, clicks one of its buttons and starts the
 * activity that click asked for. Forms are filled with type and submitted with click. A row's edit
 * or delete dialog is filled and accepted through tapIn, confirm and pickInDialog. Each test then
 * checks the toast, whether the screen finished, and the documents read back with stored and
 * storedIn, so screen and store agree. The same helpers with the "employee" role check that
 * owner-only screens refuse other roles.
 */
package com.example.atozgrocery

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.atozgrocery.ui.admin.AdminDashboardActivity
import com.example.atozgrocery.ui.admin.ManageProductsActivity
import com.example.atozgrocery.ui.employee.DeliveredOrdersActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OwnerTest {

    /** Signs in with [role], starts the owner's dashboard and follows its [button]. */
    private fun open(button: Int, role: String = "owner"): Activity {
        // The email is built from the role, so each role keeps its own account and uid. The role
        // is written to users/{uid} before the dashboard starts and looks it up.
        signIn("$role@shop.pk", role)
        val dashboard = start(AdminDashboardActivity::class.java)
        dashboard.click(button)
        // follow reads the last Intent the dashboard started and starts that activity with it, as
        // the system would.
        return follow(dashboard)
    }

    /** Taps [button] in row [index] of list [list]. */
    private fun Activity.tapIn(list: Int, index: Int, button: Int) {
        // rows is called only to measure and lay out the list, so its row views exist before
        // getChildAt reads them.
        rows(list)
        // index counts laid-out child views, not adapter positions. The lists in these tests hold
        // few enough rows that both match.
        findViewById<RecyclerView>(list).getChildAt(index).findViewById<View>(button).performClick()
        idle()
    }

    /** The latest dialog: types [inputs] into its fields in order, then presses its positive button. */
    private fun confirm(vararg inputs: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // zip pairs the inputs with the dialog's EditTexts in view-tree order and stops at the
        // shorter list. So confirm("Desi Ghee") changes only the first field, and confirm() with
        // no inputs just presses the button, as a delete prompt needs.
        inputs.zip(views(dialog.window!!.decorView, EditText::class.java)).forEach { (text, field) -> field.setText(text) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Taps the picture in the latest dialog, and the gallery gives back [picked]. */
    private fun Activity.pickInDialog(picked: Uri) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // single fails the test unless exactly one ImageView in the dialog has a click listener.
        // That view is taken to be the picture to tap.
        views(dialog.window!!.decorView, ImageView::class.java).single { it.hasOnClickListeners() }.performClick()
        // The tap started an activity for a result. receiveResult hands that same Intent back with
        // RESULT_OK and the picked Uri as data.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        idle()
    }

    /**
     * Searches depth first, so views come back in layout order. A ViewGroup that matches the type
     * is returned itself, and its children are not searched.
     */
    private fun <T : View> views(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * Every product gets the same brand, category, type and an empty imageUrl. Only the id, name,
     * quantity and price vary between tests.
     */
    private fun product(id: String, name: String, qty: Int, price: Double = 100.0) = put(
        "products/$id", "productId" to id, "name" to name, "brand" to "Dalda", "category" to "Oil",
        "price" to price, "quantity" to qty, "type" to "گھریلو", "imageUrl" to ""
    )

    @Test fun addProductStoresItFromTheForm() {
        put("categories/c1", "id" to "c1", "name" to "Rice", "imageUrl" to "")
        put("categories/c2", "id" to "c2", "name" to "Oil", "imageUrl" to "")
        put("brands/b1", "id" to "b1", "name" to "Dalda", "imageUrl" to "")
        val form = open(R.id.btnAddProduct)
        val categories = form.findViewById<Spinner>(R.id.spinnerCategory)
        // Oil is shown before Rice even though c1 (Rice) was stored first, so spinner position 1
        // is Rice.
        assertEquals(listOf("Oil", "Rice"), (0 until categories.count).map { categories.getItemAtPosition(it) })
        categories.setSelection(1)
        form.type(R.id.etProductName, "Basmati 5kg")
        form.type(R.id.etProductPrice, "1450.5")
        form.type(R.id.etQuantity, "12")
        // The wholesale radio button decides the type checked below, which differs from the type
        // the product helper stores.
        form.click(R.id.rbWholesale)
        form.click(R.id.btnUpload)

        assertEquals("Product uploaded successfully", toast())
        assertTrue(form.isFinishing)
        // storedIn reads the whole collection, and single also checks that exactly one product was
        // written.
        val saved = storedIn("products").single()
        // filterKeys leaves out productId and timestamp because they are generated. The quantity
        // typed as "12" comes back as 12L and the price as the Double 1450.5.
        assertEquals(
            mapOf("name" to "Basmati 5kg", "brand" to "Dalda", "category" to "Rice", "price" to 1450.5,
                "quantity" to 12L, "type" to "ہول سیل", "imageUrl" to ""),
            saved.filterKeys { it in setOf("name", "brand", "category", "price", "quantity", "type", "imageUrl") }
        )
        // The document is stored under its own productId field and carries a timestamp.
        assertTrue(stored("products/${saved["productId"]}") != null && saved["timestamp"] != null)
    }

    @Test fun addCategoryWithAPickedImageStoresTheCopy() {
        // A gallery's content: Uri (a file: Uri makes the preview's ImageDecoder fail here on Java 17).
        val bytes = byteArrayOf(1, 2, 3, 4)
        val picked = Uri.parse("content://gallery/rice.jpg")
        // Opening this Uri through the content resolver now yields these four bytes, as a
        // gallery's content would.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(picked) { bytes.inputStream() }
        val form = open(R.id.btnAddCategory)
        form.click(R.id.btnSelectCategoryImage)
        // The select button starts an ACTION_PICK for a result, which the test answers directly
        // instead of showing a gallery.
        val pick = shadowOf(form).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        // The name is typed with spaces around it, and it is saved trimmed as "Rice".
        form.type(R.id.etCategoryName, " Rice ")
        form.click(R.id.btnUploadCategory)

        assertEquals("Category uploaded successfully", toast())
        assertTrue(form.isFinishing)
        val saved = storedIn("categories").single()
        assertEquals("Rice", saved["name"])
        assertTrue(stored("categories/${saved["id"]}") != null)
        // The stored imageUrl is a file: Uri inside filesDir holding the same bytes as the picked
        // content. So the app keeps its own copy rather than the gallery's Uri.
        val copy = Uri.parse(saved["imageUrl"] as String)
        assertEquals("file", copy.scheme)
        val file = File(copy.path!!)
        assertTrue(file.startsWith(RuntimeEnvironment.getApplication().filesDir))
        assertArrayEquals(bytes, file.readBytes())
    }

    @Test fun addBrandStoresIt() {
        val form = open(R.id.btnAddBrand)
        form.type(R.id.etBrandName, "Dalda")
        form.click(R.id.btnUploadBrand)

        assertEquals("Brand uploaded successfully", toast())
        assertTrue(form.isFinishing)
        val saved = storedIn("brands").single()
        // The whole brand document is compared. With no picture picked it holds only its id, its
        // name and an empty imageUrl, and the id matches the document key.
        assertEquals(mapOf("id" to saved["id"], "name" to "Dalda", "imageUrl" to ""), saved)
        assertTrue(stored("brands/${saved["id"]}") != null)
    }

    @Test fun allCategoriesListsTheStoredOnes() {
        put("categories/c1", "id" to "c1", "name" to "Rice", "imageUrl" to "")
        put("categories/c2", "id" to "c2", "name" to "Oil", "imageUrl" to "")
        val screen = open(R.id.btnViewCategories)
        // The rows are compared as a set, so their order is not checked.
        assertEquals(setOf("Rice", "Oil"), screen.rows(R.id.recyclerCategories).toSet())
    }

    @Test fun lowStockListsBelowTenOnly() {
        product("p1", "Ghee", 9)
        product("p2", "Sugar", 10)
        val screen = open(R.id.btnLowStock)
        // Quantity 9 is listed and 10 is not, so the limit is strictly below ten.
        assertEquals(listOf("Ghee | اسٹاک: 9"), screen.rows(R.id.recyclerLowStock))
    }

    @Test fun manageProductsSearchesEditsAndDeletes() {
        product("p1", "Green Apple", 20, 150.0)
        product("p2", "Banana", 30, 80.0)
        val screen = open(R.id.btnManageProducts)
        val list = R.id.recyclerProducts
        assertEquals(2, screen.rows(list).size)

        // "APP" finds "Green Apple", so the search matches part of the name and ignores case.
        screen.type(R.id.etSearch, "APP")
        screen.click(R.id.btnSearch)
        assertEquals(listOf("Green Apple | Rs 150.0 | Qty: 20 | Edit | Delete"), screen.rows(list))

        screen.tapIn(list, 0, R.id.btnEdit)
        // The edit dialog's fields take the name, price and quantity in that order. "175" is
        // stored as 175.0 and "8" as 8L.
        confirm("Red Apple", "175", "8")
        assertEquals("Product updated", toast())
        // The filtered list shows the edited row in place, without a new search.
        assertEquals(listOf("Red Apple | Rs 175.0 | Qty: 8 | Edit | Delete"), screen.rows(list))
        val p1 = stored("products/p1")!!
        assertEquals(listOf("Red Apple", 175.0, 8L), listOf(p1["name"], p1["price"], p1["quantity"]))

        // An empty search lists both products again. Row 0 is then p1, so deleting it leaves only
        // Banana in the list and in the store.
        screen.type(R.id.etSearch, "")
        screen.click(R.id.btnSearch)
        screen.tapIn(list, 0, R.id.btnDelete)
        confirm()
        assertEquals("Product deleted", toast())
        assertEquals(listOf("Banana | Rs 80.0 | Qty: 30 | Edit | Delete"), screen.rows(list))
        assertEquals(listOf("Banana"), storedIn("products").map { it["name"] })
    }

    @Test fun manageProductsSearchesBeforeItsListIsLoaded() {
        // Nobody is signed in, so no role lookup sets the list up.
        val screen = start(ManageProductsActivity::class.java)
        screen.click(R.id.btnSearch)
        assertEquals("No products found", toast())
        screen.click(R.id.btnLowStock)
        assertEquals("No low stock products found", toast())
    }

    @Test fun manageBrandsEditsAndDeletes() {
        put("brands/b1", "id" to "b1", "name" to "Dalda", "imageUrl" to "")
        put("brands/b2", "id" to "b2", "name" to "Shan", "imageUrl" to "")
        val screen = open(R.id.btnManageBrands)
        val list = R.id.recyclerBrands
        assertEquals(listOf("Dalda | Edit | Delete", "Shan | Edit | Delete"), screen.rows(list))

        screen.tapIn(list, 0, R.id.btnEdit)
        // Only the name field is typed into, so the brand's other fields keep what the dialog
        // showed.
        confirm("Dalda Gold")
        assertEquals("Brand updated", toast())
        assertEquals("Dalda Gold", stored("brands/b1")!!["name"])

        screen.tapIn(list, 1, R.id.btnDelete)
        confirm()
        assertEquals("Brand deleted", toast())
        // The deleted brand is gone from the store as well as from the list.
        assertNull(stored("brands/b2"))
        assertEquals(listOf("Dalda Gold | Edit | Delete"), screen.rows(list))
    }

    @Test fun aRowReboundToABrandWithoutPictureDropsTheOldOne() {
        val logo = File(RuntimeEnvironment.getApplication().filesDir, "logo.png")
        // A real 8 by 8 PNG is written into filesDir, so the image loader has a file to decode for
        // b1's row.
        logo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        put("brands/b1", "id" to "b1", "name" to "Dalda", "imageUrl" to Uri.fromFile(logo).toString())
        put("brands/b2", "id" to "b2", "name" to "Shan", "imageUrl" to "")
        val screen = open(R.id.btnManageBrands)
        val list = R.id.recyclerBrands
        screen.rows(list)
        // The lambda reads row 0's drawable afresh on each call, because that row view gets
        // rebound to another brand later.
        val picture = { screen.findViewById<RecyclerView>(list).getChildAt(0).findViewById<ImageView>(R.id.imgBrand).drawable }
        // Glide decodes on threads of its own.
        repeat(50) { if (picture() == null) Thread.sleep(100).also { idle() } }
        assertNotNull(picture())

        // Deleting b1 rebinds row 0 to b2, which has no picture. The last check makes sure the
        // ImageView no longer shows b1's logo.
        screen.tapIn(list, 0, R.id.btnDelete)
        confirm()
        assertEquals(listOf("Shan | Edit | Delete"), screen.rows(list))
        assertNull(picture())
    }

    @Test fun aPictureFromACancelledEditGoesToNoOtherItem() {
        val picked = Uri.parse("content://gallery/logo.jpg")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(picked) { byteArrayOf(1, 2).inputStream() }
        put("brands/b1", "id" to "b1", "name" to "Dalda", "imageUrl" to "")
        put("brands/b2", "id" to "b2", "name" to "Shan", "imageUrl" to "")
        put("offers/o1", "title" to "Eid Sale", "description" to "10% off", "imageUrl" to "")
        put("offers/o2", "title" to "Ramzan", "description" to "Free delivery", "imageUrl" to "")
        // Each entry gives a path prefix plus the dashboard button, list and edit button of one
        // manager screen, so the same steps run for brands and for offers.
        mapOf("brands/b" to listOf(R.id.btnManageBrands, R.id.recyclerBrands, R.id.btnEdit),
            "offers/o" to listOf(R.id.btnManageOffers, R.id.recyclerManageOffers, R.id.btnEditOffer))
            .forEach { (path, ids) ->
                val (button, list, edit) = ids
                val screen = open(button)
                screen.tapIn(list, 0, edit)
                screen.pickInDialog(picked)
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
                screen.tapIn(list, 1, edit)
                // The second item is edited and accepted without a new picture. Its imageUrl must
                // stay empty, so the cancelled dialog's picture is not carried over to it.
                confirm()
                assertEquals("", stored("${path}2")!!["imageUrl"])

                screen.tapIn(list, 0, edit)
                screen.pickInDialog(picked)
                // A picture picked and accepted for the first item is stored as a copied file:
                // Uri.
                confirm()
                assertEquals("file", Uri.parse(stored("${path}1")!!["imageUrl"] as String).scheme)
            }
    }

    @Test fun aFailedPictureUploadIsReported() {
        // Points to a file in filesDir that nothing writes, so reading the picked picture fails.
        val deleted = Uri.fromFile(File(RuntimeEnvironment.getApplication().filesDir, "deleted.jpg"))
        product("p1", "Ghee", 5)
        put("offers/o1", "title" to "Eid Sale", "description" to "10% off", "imageUrl" to "")
        listOf(listOf(R.id.btnManageProducts, R.id.recyclerProducts, R.id.btnEdit),
            listOf(R.id.btnManageOffers, R.id.recyclerManageOffers, R.id.btnEditOffer))
            .forEach { (button, list, edit) ->
                val screen = open(button)
                screen.tapIn(list, 0, edit)
                screen.pickInDialog(deleted)
                // The name is changed along with the picture, to show whether a failed picture
                // still lets the text change through.
                confirm("Desi Ghee")
                assertTrue(toast()!!.startsWith("Image upload failed"))
            }
        // The product name and the offer title are unchanged, so a failed picture stops the whole
        // update.
        assertEquals(listOf("Ghee", "Eid Sale"), listOf(stored("products/p1")!!["name"], stored("offers/o1")!!["title"]))
    }

    @Test fun manageOffersEditsAndDeletes() {
        put("offers/o1", "title" to "Eid Sale", "description" to "10% off", "imageUrl" to "")
        put("offers/o2", "title" to "Ramzan", "description" to "Free delivery", "imageUrl" to "")
        val screen = open(R.id.btnManageOffers)
        val list = R.id.recyclerManageOffers
        // Each row holds the title, the description and the two button labels.
        assertEquals(listOf("Eid Sale | 10% off | Edit | Delete", "Ramzan | Free delivery | Edit | Delete"), screen.rows(list))

        screen.tapIn(list, 0, R.id.btnEditOffer)
        confirm("Eid Mega Sale", "20% off")
        assertEquals("Offer updated", toast())
        // The whole offer document is compared, so it holds only title, description and imageUrl
        // after the edit.
        assertEquals(mapOf("title" to "Eid Mega Sale", "description" to "20% off", "imageUrl" to ""), stored("offers/o1"))

        screen.tapIn(list, 1, R.id.btnDeleteOffer)
        confirm()
        assertEquals("Offer deleted", toast())
        assertNull(stored("offers/o2"))
        assertEquals(listOf("Eid Mega Sale | 20% off | Edit | Delete"), screen.rows(list))
    }

    @Test fun deliveredOrdersFollowTheStatusLive() {
        put("orders/o1", "name" to "Ali", "totalPrice" to 500.0, "status" to "On the way", "timestamp" to 1L)
        put("orders/o2", "name" to "Sara", "totalPrice" to 900.0, "status" to "pending", "timestamp" to 2L)
        val screen = open(R.id.btnDeliveredOrders)
        val empty = screen.findViewById<View>(R.id.txtEmptyDelivered)
        // Neither order is Delivered yet, so the empty-state text is visible and the list has no
        // rows.
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(emptyList<String>(), screen.rows(R.id.recyclerDelivered))

        // The status is written straight to the store. The open screen learns of it through its
        // listener once idle runs.
        ref("orders/o1").update("status", "Delivered")
        idle()
        assertEquals(View.GONE, empty.visibility)
        assertEquals(listOf("آرڈر نمبر: o1 | کسٹمر: Ali | کل رقم: Rs 500.0"), screen.rows(R.id.recyclerDelivered))

        // A second delivered-orders screen is set up while o1 is already Delivered, then destroyed
        // at once.
        val closed = Robolectric.buildActivity(DeliveredOrdersActivity::class.java).setup().destroy().get()
        ref("orders/o2").update("status", "Delivered")
        idle()
        assertEquals(2, screen.rows(R.id.recyclerDelivered).size)
        // The destroyed screen keeps a single item after o2 turns Delivered, so destroying a
        // screen stops its updates.
        assertEquals(1, closed.findViewById<RecyclerView>(R.id.recyclerDelivered).adapter!!.itemCount)
    }

    @Test fun ownerOnlyScreensRefuseAnotherRole() {
        product("p1", "Ghee", 5)
        put("brands/b1", "id" to "b1", "name" to "Dalda", "imageUrl" to "")
        mapOf(R.id.btnManageProducts to R.id.recyclerProducts, R.id.btnManageBrands to R.id.recyclerBrands)
            .forEach { (button, list) ->
                val screen = open(button, "employee")
                // An employee who opens an owner-only screen gets this toast. The screen finishes
                // without listing the stored product or brand.
                assertEquals("Access denied", toast())
                assertTrue(screen.isFinishing)
                assertEquals(emptyList<String>(), screen.rows(list))
            }

        // The add-category form opens for an employee, but the upload is refused with a toast and
        // nothing is stored.
        val form = open(R.id.btnAddCategory, "employee")
        form.type(R.id.etCategoryName, "Rice")
        form.click(R.id.btnUploadCategory)
        assertEquals("Only owner can upload categories", toast())
        assertEquals(emptyList<Any>(), storedIn("categories"))
    }

    @Test fun emptyFieldsAreRefused() {
        put("categories/c1", "id" to "c1", "name" to "Rice", "imageUrl" to "")
        put("brands/b1", "id" to "b1", "name" to "Dalda", "imageUrl" to "")
        val product = open(R.id.btnAddProduct)
        // Only the price is typed, so the missing name and quantity keep the form open.
        product.type(R.id.etProductPrice, "100")
        product.click(R.id.btnUpload)
        assertEquals("Please fill all fields", toast())
        assertFalse(product.isFinishing)

        val category = open(R.id.btnAddCategory)
        // A name made only of spaces counts as empty.
        category.type(R.id.etCategoryName, "  ")
        category.click(R.id.btnUploadCategory)
        assertEquals("Category name required", toast())

        val brand = open(R.id.btnAddBrand)
        brand.click(R.id.btnUploadBrand)
        assertEquals("Brand name required", toast())
        assertFalse(category.isFinishing || brand.isFinishing)
        // The counts equal what was seeded at the start: no products, one category and one brand.
        // So none of the three forms wrote anything.
        assertEquals(listOf(0, 1, 1), listOf("products", "categories", "brands").map { storedIn(it).size })
    }

    @Test fun aFailedUpdateIsReported() {
        product("p1", "Ghee", 5)
        val screen = open(R.id.btnManageProducts)
        // The document is deleted behind the open screen. Its row can still be tapped afterwards,
        // so the list does not drop it when the store changes.
        ref("products/p1").delete()
        idle()
        screen.tapIn(R.id.recyclerProducts, 0, R.id.btnEdit)
        confirm("Desi Ghee")
        // Updating the missing document fails with this toast, and the update does not create it
        // again.
        assertTrue(toast()!!.startsWith("Update failed"))
        assertNull(stored("products/p1"))
    }
}
