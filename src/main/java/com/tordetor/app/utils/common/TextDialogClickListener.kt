/*
 * Negative-button listener for String labels; calls the action with null and ignores the button
 * index.
 */
package com.tordetor.app.utils.common

import android.content.DialogInterface

internal class TextDialogClickListener(private val callback: ((Unit?) -> Any)?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        callback?.invoke(null)
    }
}
