/*
 * Holds one product's fields; every field has a default, so a no-argument constructor exists.
 */
package com.example.atozgrocery.models

data class Product(
    var id: String = "",
    var productId: String = "",
    var name: String = "",
    var category: String = "",
    var brand: String = "",
    var type: String = "",
    var price: Double = 0.0,
    var quantity: Long = 0L,
    var imageUrl: String = ""
)
