/*
 * Common type for list rows, each naming the SportsViewType that renders it.
 */
package com.tordetor.app.ui.views.banners

interface ListItem {
    val viewType: SportsViewType
}
