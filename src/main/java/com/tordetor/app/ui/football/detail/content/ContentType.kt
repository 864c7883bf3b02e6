/*
 * Maps each kind of row in the football form and stats list to its layout and to the view holder
 * that binds it. Both methods switch exhaustively over the same constants, so a new constant needs
 * a branch in each. A view handed to createViewHolder should be inflated from the layout that
 * getLayoutId returns for that same constant.
 */
package com.tordetor.app.ui.football.detail.content

import android.view.View
import androidx.annotation.LayoutRes
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.form.FormBlankViewHolder
import com.tordetor.app.ui.views.form.FormEmptyViewHolder
import com.tordetor.app.ui.views.form.FormHeaderViewHolder
import com.tordetor.app.ui.views.form.FormLeaguePositionViewHolder
import com.tordetor.app.ui.views.form.FormMatchResultViewHolder
import com.tordetor.app.ui.views.form.FormStatViewHolder
import com.tordetor.app.ui.views.form.FormViewHolder
import com.tordetor.app.utils.common.AndroidResourceProvider

enum class ContentType {
    LEAGUE_POSITION,
    SEPARATOR,
    MATCH_RESULT,
    MATCH_RESULT_NOT_AVAILABLE,
    HEADER,
    SEASON_STAT;

    @LayoutRes
    fun getLayoutId(): Int = when (this) {
        LEAGUE_POSITION -> R.layout.fragment_subevent_form_league_position
        SEPARATOR -> R.layout.fragment_subevent_form_separator
        MATCH_RESULT -> R.layout.fragment_subevent_form_match_result
        MATCH_RESULT_NOT_AVAILABLE -> R.layout.fragment_subevent_form_match_result_not_available
        HEADER -> R.layout.fragment_subevent_form_header
        SEASON_STAT -> R.layout.fragment_subevent_form_season_stat
    }

    /**
     * Only MATCH_RESULT uses both the resource provider and the image loader. HEADER and
     * SEASON_STAT use only the resource provider, and the other rows need just the view.
     */
    fun createViewHolder(
        view: View,
        resourceUtils: AndroidResourceProvider,
        imageService: ImageLoader
    ): FormViewHolder = when (this) {
        LEAGUE_POSITION -> FormLeaguePositionViewHolder(view)
        SEPARATOR -> FormBlankViewHolder(view)
        MATCH_RESULT -> FormMatchResultViewHolder(view, resourceUtils, imageService)
        MATCH_RESULT_NOT_AVAILABLE -> FormEmptyViewHolder(view)
        HEADER -> FormHeaderViewHolder(view, resourceUtils)
        SEASON_STAT -> FormStatViewHolder(view, resourceUtils)
    }
}
