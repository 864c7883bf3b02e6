/*
 * Base for list rows; value is the identity BookmakerListAdapter diffs by.
 */
package com.tordetor.app.ui.views.bookmakers

sealed class ListItem(val value: Any)
