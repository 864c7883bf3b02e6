/*
 * Row kinds for race lists, each tied to the layout resource that renders it.
 */
package com.tordetor.app.ui.racing.selection.model

import androidx.annotation.LayoutRes
import com.tordetor.app.R

enum class RaceItemType(
    @LayoutRes
    val layoutRes: Int,
) {
    RUNNER(R.layout.race_form_item),
    NON_RUNNER(R.layout.race_card_non_runner_item),
}
