/*
 * Tracks which parts of a screen are loading as bits in childMask, one bit per ChildPosition,
 * showing the loading UI when the mask leaves zero and hiding it when it returns to zero. Adding a
 * set bit or clearing an unset one leaves the mask unchanged; e.g. add PARENT (mask 1, show), add
 * CHILD_ONE (3), clear PARENT (2), clear CHILD_ONE (0, hide).
 */
package com.tordetor.app.ui.common

class LoadingStateController(
    private val showLoadingCallback: () -> Unit,
    private val updateTitleCallback: (title: Int) -> Unit,
    private val hideLoadingCallback: () -> Unit
) {

    interface LoadingHost {
        val loadingController: LoadingStateController
        fun refreshLoading() {}
    }

    private var childMask = 0

    enum class ChildPosition(val value: Int) {
        PARENT(1), CHILD_ONE(1 shl 1), CHILD_TWO(1 shl 2), CHILD_THREE(1 shl 3), CHILD_FOUR(1 shl 4), CHILD_FIVE(1 shl 5)
    }

    /**
     * Clearing while the mask is already zero fires hideLoadingCallback again.
     */
    fun clearPosition(childPosition: ChildPosition) = run{
        if((childMask and childPosition.value) > 0)
            childMask = childMask xor childPosition.value

        if( childMask == 0)
            hideLoadingCallback()
    }

    fun addPosition(childPosition: ChildPosition, title: Int? = null) {
        val emptyMask = childMask==0

        if((childMask and childPosition.value) == 0)
            childMask = childMask or childPosition.value

        if( emptyMask)
            showLoadingCallback()

        title?.let { updateTitleCallback(title) }
    }
}
