/*
 * Gson fills each property from the differently named JSON key in its annotation.
 */
package app.categories

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("categoryName")     val name: String,
    @SerializedName("categoryId")       val id: Long,
    @SerializedName("categoryLogo")     val logo: String,
    @SerializedName("categoryGroupId")  val groupId: Long)
