/*
 * Lists market categories with the string each one serializes to under Gson.
 * getCategoryTypeByValue matches that string ignoring case, so "ALL" gives ALL, and null or
 * unknown input gives null.
 */
package app.market.type

import com.google.gson.annotations.SerializedName

enum class CategoryType(val value: String) {

    @SerializedName("ukireland")
    UKIRELAND("ukireland"),

    @SerializedName("antepost")
    ANTEPOST("antepost"),

    @SerializedName("international")
    INTERNATIONAL("international"),

    @SerializedName("all")
    ALL("all");

    companion object {

        fun getCategoryTypeByValue(value: String?): CategoryType? {
            return values().firstOrNull { it.value.equals(value, ignoreCase = true) }
        }

    }
}
