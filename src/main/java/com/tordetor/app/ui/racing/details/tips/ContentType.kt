/*
 * Maps each kind of tips row to the layout resource it is drawn with.
 */
package com.tordetor.app.ui.racing.details.tips

import com.tordetor.app.R

enum class ContentType(val layoutRes: Int) {
    EXPANDABLE(R.layout.tips_expandable_item),
    PREDICTION(R.layout.tips_prediction_item),
    INFO(R.layout.tips_info_item)
}
