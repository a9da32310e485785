package com.example.atozgrocery.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One line of a cart, as stored in carts/{uid}/items/{productId}. Parcelable so that a list of
 * them can travel in an Intent to OrderDetailsActivity.
 */
data class CartItem(
    var productId: String = "",
    var name: String = "",
    var price: Double = 0.0,
    var quantity: Int = 1,
    var imageUrl: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productId)
        dest.writeString(name)
        dest.writeDouble(price)
        dest.writeInt(quantity)
        dest.writeString(imageUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CartItem> {
            override fun createFromParcel(source: Parcel) = CartItem(
                productId = source.readString() ?: "",
                name = source.readString() ?: "",
                price = source.readDouble(),
                quantity = source.readInt(),
                imageUrl = source.readString() ?: ""
            )

            override fun newArray(size: Int): Array<CartItem?> = arrayOfNulls(size)
        }
    }
}
