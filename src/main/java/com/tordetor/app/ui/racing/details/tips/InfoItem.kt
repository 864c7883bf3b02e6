/*
 * Content row that adds optional free text to a positioned row.
 */
package com.tordetor.app.ui.racing.details.tips

class InfoItem(contentType: ContentType, position: Int) : ContentItem(contentType, position) {
    var text: String? = null
}
