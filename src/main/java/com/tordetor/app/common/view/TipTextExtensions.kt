package com.tordetor.app.common.view

import android.content.Context

/**
 * The subtitle without the marker the backend puts in it, such as "[Abandoned]", which the rows
 * show as a label of their own.
 */
fun String.formatSubtitle(marker: String): String = replace(marker, "").trim()

/**
 * The trap's image: the mipmap named after the trap code (uk1 to uk6), or 0 when there is none.
 */
fun Context.getTrapIcon(trap: String): Int = resources.getIdentifier(trap, "mipmap", packageName)
