/*
 * Holds one brand's id, name and picture URL, each defaulting to empty.
 */
package com.example.atozgrocery.models

data class Brand(
    var id: String = "",
    var name: String = "",
    var imageUrl: String = ""
)
