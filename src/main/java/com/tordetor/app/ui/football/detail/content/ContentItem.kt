/*
 * Base for list rows whose ContentType is fixed when the row is constructed.
 */
package com.tordetor.app.ui.football.detail.content

abstract class ContentItem(override val contentType: ContentType) : ContentTyped
