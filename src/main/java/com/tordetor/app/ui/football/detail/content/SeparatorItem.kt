/*
 * Row with no data, bound by a blank view holder.
 */
package com.tordetor.app.ui.football.detail.content

internal class SeparatorItem : ContentItem(ContentType.SEPARATOR)
