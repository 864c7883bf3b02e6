/*
 * Gson maps a JSON object's "sports" array onto this category list.
 */
package app.categories

import com.google.gson.annotations.SerializedName

data class Categories(
    @SerializedName("sports")     val categoryList: List<Category>)
