/*
 * Holds one offer banner's id, title, description and picture URL, all read-only.
 */
package com.example.atozgrocery.models

data class Offer(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val imageUrl: String = ""
)
