/*
 * View contract that extends BaseView with a single call that hands the screen its tip rows.
 */
package com.tordetor.app.ui.racing.details

import com.tordetor.app.ui.common.BaseView
import com.tordetor.app.ui.racing.details.tips.ContentItem

interface RacingTipsView : BaseView {

    fun setItems(list: List<ContentItem>)
}
