/*
 * Stores a favourite sport per category group; JSON key favouriteSport fills sportName.
 */
package com.tordetor.domain.model.preferences

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SportPreference(
    val categoryGroupId: Long,
    @SerializedName("favouriteSport")
    val sportName: String
)
