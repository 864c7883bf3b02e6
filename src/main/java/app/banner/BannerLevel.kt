/*
 * Lists the levels a hierarchy entry can name; Gson uses each annotated string instead of the
 * constant name.
 */
package app.banner

import com.google.gson.annotations.SerializedName

enum class BannerLevel {
    @SerializedName("homepage") HOMEPAGE,
    @SerializedName("categoryGroup") CATEGORY_GROUP,
    @SerializedName("event") EVENT,
    @SerializedName("subevent") SUBEVENT,
    @SerializedName("card") CARD,
    @SerializedName("market") MARKET
}
