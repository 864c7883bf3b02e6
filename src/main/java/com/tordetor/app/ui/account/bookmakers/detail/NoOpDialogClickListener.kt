/*
 * A DialogInterface click listener whose onClick ignores both the dialog and the button.
 */
package com.tordetor.app.ui.account.bookmakers.detail

import android.content.DialogInterface

private object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) = Unit
}
