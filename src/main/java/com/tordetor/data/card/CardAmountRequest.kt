package com.tordetor.data.card

import com.google.gson.annotations.SerializedName

/**
 * Request body with card security code and amount.
 *
 * @param cv2 Card security code (CVV).
 * @param amount Amount as string for API.
 */
class CardAmountRequest(
    @SerializedName("CV2") val cv2: String?,
    @SerializedName("Amount") val amount: String?
)
