/*
 * Callback that receives the special market a user tapped.
 */
package com.tordetor.app.ui.views.football

import com.tordetor.domain.model.response.tordetor.market.Market

interface OutrightSpecialListener {
    fun onSpecialClicked(special: Market)
}
