/*
 * Shows an order's lines and total on one screen that works in two modes, chosen in onCreate by
 * whether the launching intent carries an "orderId" extra. With an id, it reads that order's
 * Firestore document and shows it read-only with the confirm button hidden. Without one, it sums
 * parcelable cart items from the intent and lets the user confirm. Confirming reads the user's
 * saved delivery info to prefill a dialog, then a transaction numbers and stores the order, after
 * which the info is written back to the profile and the cart subcollection is emptied before the
 * screen closes. The isOrderHistory flag and the orderItems list are shared state read by every
 * later step.
 */
package com.example.atozgrocery.ui.activities

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.atozgrocery.R
import com.example.atozgrocery.databinding.ActivityOrderDetailsBinding
import com.example.atozgrocery.models.CartItem
import com.example.atozgrocery.ui.adapters.OrderDetailsAdapter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.util.UUID

class OrderDetailsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOrderDetailsBinding

    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()

    /**
     * Filled either from Firestore or from the intent; the same list is handed to the adapter and
     * later turned into maps by placeOrder.
     */
    private var orderItems = arrayListOf<CartItem>()
    /**
     * Taken as stored in history mode and recomputed from the items in cart mode; it is shown
     * through toInt, so 199.99 appears as Rs 199.
     */
    private var totalPrice = 0.0

    /**
     * True only when opened with an orderId; the dialog steps check it so an order is never placed
     * from history mode.
     */
    private var isOrderHistory = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra gives null and selects cart mode; an empty string still counts as an id
        // and selects history mode.
        val orderId = intent.getStringExtra("orderId")

        if (orderId != null) {
            isOrderHistory = true
            // Hidden before loading, and in this mode no click listener is ever attached to it.
            binding.btnConfirmOrder.visibility = View.GONE
            loadOrderHistory(orderId)
        } else {
            isOrderHistory = false
            loadCartConfirmation()
        }
    }

    // ----------------------------------------------------
    // LOAD ORDER HISTORY
    // ----------------------------------------------------
    private fun loadOrderHistory(orderId: String) {
        db.collection("orders").document(orderId)
            .get()
            .addOnSuccessListener { doc ->

                if (!doc.exists()) {
                    Toast.makeText(this, "آرڈر نہیں ملا", Toast.LENGTH_SHORT).show()
                    finish()
                    return@addOnSuccessListener
                }

                // If the document has no data map, the screen stays open with nothing loaded.
                val data = doc.data ?: return@addOnSuccessListener

                // A missing or non-list items field gives an empty list, so the order shows no
                // rows.
                val itemsData = data["items"] as? List<Map<String, Any>> ?: emptyList()

                // Cleared before refilling so a repeated success cannot duplicate rows.
                orderItems.clear()
                // Numbers are read through Number, so a quantity stored as 3L becomes 3; missing
                // fields fall back to defaults, with a missing quantity counting as 1.
                itemsData.forEach { item ->
                    orderItems.add(
                        CartItem(
                            productId = item["productId"]?.toString() ?: "",
                            name = item["name"]?.toString() ?: "نامعلوم",
                            price = (item["price"] as? Number)?.toDouble() ?: 0.0,
                            quantity = (item["quantity"] as? Number)?.toInt() ?: 1,
                            imageUrl = item["imageUrl"]?.toString() ?: ""
                        )
                    )
                }

                // The stored total is shown as is rather than re-summed from the rows.
                totalPrice = (data["totalPrice"] as? Number)?.toDouble() ?: 0.0

                // The adapter is created only after the list is filled, so it sees the loaded
                // rows.
                setupRecyclerView()
                binding.tvTotal.text = "کل رقم: Rs ${totalPrice.toInt()}"
            }
            .addOnFailureListener {
                Toast.makeText(this, "آرڈر لوڈ ناکام", Toast.LENGTH_SHORT).show()
                finish()
            }
    }

    // ----------------------------------------------------
    // LOAD CART CONFIRMATION
    // ----------------------------------------------------
    private fun loadCartConfirmation() {
        // Android 13 added the typed overload and older versions use the untyped one; a missing
        // extra becomes an empty list.
        orderItems = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("cartItems", CartItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<CartItem>("cartItems")
        } ?: arrayListOf()

        // An empty cart closes the screen before the confirm listener is ever set.
        if (orderItems.isEmpty()) {
            Toast.makeText(this, "کارت خالی ہے", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // For example, 120.0 × 2 plus 35.5 × 1 gives 275.5, displayed as Rs 275.
        totalPrice = orderItems.sumOf { it.price * it.quantity }

        setupRecyclerView()
        binding.tvTotal.text = "کل رقم: Rs ${totalPrice.toInt()}"

        binding.btnConfirmOrder.setOnClickListener {
            loadDeliveryInfoAndShowDialog()
        }
    }

    /**
     * Called once per load path after orderItems holds its final list, since loadCartConfirmation
     * replaces the list reference first.
     */
    private fun setupRecyclerView() {
        binding.recyclerOrderItems.layoutManager = LinearLayoutManager(this)
        binding.recyclerOrderItems.adapter = OrderDetailsAdapter(orderItems)
    }

    // ----------------------------------------------------
    // LOAD SAVED DELIVERY INFO & SHOW DIALOG
    // ----------------------------------------------------
    private fun loadDeliveryInfoAndShowDialog() {
        // Returns silently without a signed-in user, so tapping confirm then does nothing.
        if (isOrderHistory) return
        val userId = auth.currentUser?.uid ?: return
        db.collection("users").document(userId)
            .get()
            .addOnSuccessListener { doc ->
                val saved = doc.get("deliveryInfo") as? Map<*, *>
                // Each missing field becomes an empty string, and a deliveryInfo that is not a map
                // is treated as absent.
                val savedName = saved?.get("fullName")?.toString() ?: ""
                val savedPhone = saved?.get("phone")?.toString() ?: ""
                val savedAddress = saved?.get("address")?.toString() ?: ""
                showDeliveryDialog(savedName, savedPhone, savedAddress)
            }
            .addOnFailureListener {
                // A failed read still opens the dialog, just with blank fields.
                showDeliveryDialog("", "", "")
            }
    }

    // ----------------------------------------------------
    // DELIVERY DIALOG
    // ----------------------------------------------------
    private fun showDeliveryDialog(savedName: String, savedPhone: String, savedAddress: String) {
        if (isOrderHistory) return
        // Inflated with a null parent because the AlertDialog provides the container.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delivery_details, null)
        val etName = dialogView.findViewById<EditText>(R.id.etFullName)
        val etPhone = dialogView.findViewById<EditText>(R.id.etPhone)
        val etAddress = dialogView.findViewById<EditText>(R.id.etAddress)

        etName.setText(savedName)
        etPhone.setText(savedPhone)
        etAddress.setText(savedAddress)

        AlertDialog.Builder(this)
            .setTitle("ڈیلیوری کی معلومات")
            .setView(dialogView)
            .setPositiveButton("کنفرم") { _, _ ->
                val name = etName.text.toString().trim()
                val phone = etPhone.text.toString().trim()
                val address = etAddress.text.toString().trim()
                // All three trimmed fields must be non-empty; whitespace-only input counts as
                // empty, and no order is placed.
                if (name.isNotEmpty() && phone.isNotEmpty() && address.isNotEmpty()) {
                    placeOrder(name, phone, address)
                } else {
                    Toast.makeText(this, "تمام معلومات درج کریں", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("منسوخ", null)
            .show()
    }

    // ----------------------------------------------------
    // PLACE ORDER
    // ----------------------------------------------------
    private fun placeOrder(name: String, phone: String, address: String) {
        val userId = auth.currentUser?.uid ?: return
        // The random UUID is the document id, separate from the sequential orderNo assigned inside
        // the transaction.
        val orderId = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis()


        // Uses the same keys that loadOrderHistory reads back.
        val itemsList = orderItems.map {
            mapOf(
                "productId" to it.productId,
                "name" to it.name,
                "price" to it.price,
                "quantity" to it.quantity,
                "imageUrl" to it.imageUrl
            )
        }

        val deliveryInfo = mapOf(
            "fullName" to name,
            "phone" to phone,
            "address" to address
        )

        // totalPrice stays the item sum, with serviceCharges stored beside it as a fixed 50.0;
        // stockReduced starts as false.
        val orderData = hashMapOf(
            "orderId" to orderId,
            "userId" to userId,
            "name" to name,
            "items" to itemsList,
            "totalPrice" to totalPrice,
            "serviceCharges" to 50.0,
            "status" to "pending",
            "timestamp" to timestamp,
            "deliveryInfo" to deliveryInfo,
            "stockReduced" to false
        )

        // The order number is the next one of a shared counter, raised in the same transaction that
        // stores the order, so no two orders share a number.
        val counterRef = db.collection("counters").document("orders")
        // A missing counter document reads as 0, so the first order gets number 1. Firestore may
        // rerun this block on contention, so it reads and writes only through the transaction.
        db.runTransaction { transaction ->
            val orderNo = (transaction.get(counterRef).getLong("lastOrderNo") ?: 0L) + 1
            transaction.set(counterRef, mapOf("lastOrderNo" to orderNo))
            // The plus operator builds a new map, so orderData itself is unchanged if the block
            // reruns.
            transaction.set(db.collection("orders").document(orderId), orderData + ("orderNo" to orderNo))
        }
            .addOnSuccessListener {
                // Runs only after the order is committed; the result of this profile update is not
                // awaited.
                saveDeliveryInfoToUser(userId, deliveryInfo)
                clearCart(userId)
            }
            .addOnFailureListener {
                Toast.makeText(this, "آرڈر ناکام ہو گیا", Toast.LENGTH_SHORT).show()
            }
    }

    // ----------------------------------------------------
    // SAVE DELIVERY INFO TO USER PROFILE
    // ----------------------------------------------------
    private fun saveDeliveryInfoToUser(userId: String, deliveryInfo: Map<String, String>) {
        db.collection("users").document(userId)
            .update("deliveryInfo", deliveryInfo)
    }

    // ----------------------------------------------------
    // CLEAR CART
    // ----------------------------------------------------
    private fun clearCart(userId: String) {
        // Cart items live in a subcollection under the user's id.
        val cartRef = db.collection("carts").document(userId).collection("items")
        // Each delete is started without waiting for it, so the success message and finish follow
        // at once.
        cartRef.get().addOnSuccessListener { snapshot ->
            for (doc in snapshot.documents) doc.reference.delete()
            Toast.makeText(this, "آرڈر کامیابی سے place ہو گیا ✅", Toast.LENGTH_LONG).show()
            finish()
        }.addOnFailureListener {
            // The order is already stored at this point, so only the cart is affected; the screen
            // still closes.
            Toast.makeText(this, "آرڈر place ہو گیا، مگر کارٹ صاف نہیں ہو سکا", Toast.LENGTH_LONG).show()
            finish()
        }
    }
}
