/*
 * Lets an item report which ContentType row it renders as.
 */
package com.tordetor.app.ui.football.detail.content

interface ContentTyped {
    val contentType: ContentType
}
