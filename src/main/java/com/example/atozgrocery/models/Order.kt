package com.example.atozgrocery.models

import com.google.firebase.firestore.DocumentId

/**
 * id is the Firestore document id, filled in by toObject. orderUniqueId is empty unless the
 * document has that field, and readers then fall back to id.
 */
data class Order(
    @DocumentId var id: String = "",
    var orderUniqueId: String = "",
    var name: String = "",
    var totalPrice: Double = 0.0,
    var status: String = ""
)
