/*
 * Positive-button listener for resource-id labels; calls the action with null and ignores the
 * button index.
 */
package com.tordetor.app.utils.common

import android.content.DialogInterface

internal class NeutralIndexDialogClickListener(private val callback: ((Unit?) -> Any)?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        callback?.invoke(null)
    }
}
