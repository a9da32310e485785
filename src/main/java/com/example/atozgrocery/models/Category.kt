/*
 * Holds one category's id, name and picture URL, each defaulting to empty.
 */
package com.example.atozgrocery.models

data class Category(
    var id: String = "",
    var name: String = "",
    var imageUrl: String = ""
)
