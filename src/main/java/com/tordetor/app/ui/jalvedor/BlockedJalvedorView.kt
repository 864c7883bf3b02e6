package com.tordetor.app.ui.jalvedor

import com.tordetor.app.ui.common.BaseView

/**
 * Jalvedor view contract that adds nothing beyond BaseView.
 */
interface BlockedJalvedorView : BaseView {

}
