/*
 * Placeholder row shown when a match result is not available.
 */
package com.tordetor.app.ui.football.detail.content

internal class MatchResultNotAvailableItem : ContentItem(ContentType.MATCH_RESULT_NOT_AVAILABLE)
