/*
 * Maps each racing row type to the layout it inflates and to the view holder that binds that view.
 * layoutRes and createViewHolder are both exhaustive whens over all ten constants. A new constant
 * must be added to both, and the compiler rejects a when expression that misses one.
 */
package com.tordetor.app.ui.racing.content

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.common.ScrollableSelector
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.ui.views.racing.AntepostRaceViewHolder
import com.tordetor.app.ui.views.racing.CountdownViewHolder
import com.tordetor.app.ui.views.racing.FutureTimeRaceViewHolder
import com.tordetor.app.ui.views.racing.FutureTrackRaceViewHolder
import com.tordetor.app.ui.views.racing.LozengeRaceViewHolder
import com.tordetor.app.ui.views.racing.PastRaceViewHolder
import com.tordetor.app.ui.views.racing.RacingGroupViewHolder
import com.tordetor.app.ui.views.racing.RacingHeaderViewHolder
import com.tordetor.app.ui.views.racing.RacingPlaceholderViewHolder
import com.tordetor.app.utils.common.AndroidResourceProvider

/** Each kind of racing row, with its layout and its view holder. */
enum class RacingContentType {
    HEADER,
    HEADER_WITH_TIMER,
    EXPANDABLE_GROUP_OF_RACES,
    SUBEVENT_FUTURE_BY_TIME,
    SUBEVENT_FUTURE_BY_TIME_HOMEPAGE,
    SUBEVENT_FUTURE_BY_TRACK,
    SUBEVENT_PAST,
    /**
     * The type that AntepostSubevent rows report.
     */
    ANTEPOST,
    MAIN_PLACEHOLDER,
    /**
     * The type that BannersContent reports; its id is always 0.
     */
    BANNERS;

    /**
     * Worked out on each access, not stored.
     */
    val layoutRes: Int
        get() = when (this) {
            HEADER -> R.layout.racing_header_item
            HEADER_WITH_TIMER -> R.layout.racing_header_with_timer_item
            EXPANDABLE_GROUP_OF_RACES -> R.layout.racing_group_item
            // Both time-ordered types share one layout. createViewHolder still gives the homepage
            // type LozengeRaceViewHolder, so that holder binds the same layout as
            // FutureTimeRaceViewHolder.
            SUBEVENT_FUTURE_BY_TIME, SUBEVENT_FUTURE_BY_TIME_HOMEPAGE -> R.layout.racing_future_race_item
            SUBEVENT_FUTURE_BY_TRACK -> R.layout.racing_future_race_track_item
            SUBEVENT_PAST -> R.layout.racing_past_race_item
            ANTEPOST -> R.layout.racing_antepost_race_item
            MAIN_PLACEHOLDER -> R.layout.racing_placeholder_item
            BANNERS -> R.layout.banners_carousel_item
        }

    /** `view` is inflated from this type's layoutRes. */
    fun createViewHolder(
        view: View,
        resourceUtils: AndroidResourceProvider,
        imageLoader: ImageLoader?,
        listener: RacingNavigator,
        recyclerAdapterListener: ScrollableSelector<RacingItem, RacingItem>,
        bookmakersCallback: ((List<String>) -> Unit)?
    ): RecyclerView.ViewHolder = when (this) {
        HEADER -> RacingHeaderViewHolder(view, resourceUtils)
        // The timer header gets only the view, without the resource provider that the plain header
        // takes.
        HEADER_WITH_TIMER -> CountdownViewHolder(view)
        // Only this holder receives recyclerAdapterListener and bookmakersCallback. imageLoader
        // may be null for every holder that takes it.
        EXPANDABLE_GROUP_OF_RACES -> RacingGroupViewHolder(view, resourceUtils, imageLoader, listener, recyclerAdapterListener, bookmakersCallback)
        SUBEVENT_FUTURE_BY_TIME -> FutureTimeRaceViewHolder(view, resourceUtils, imageLoader, listener)
        SUBEVENT_FUTURE_BY_TIME_HOMEPAGE -> LozengeRaceViewHolder(view, resourceUtils, imageLoader, listener)
        SUBEVENT_FUTURE_BY_TRACK -> FutureTrackRaceViewHolder(view, resourceUtils, listener)
        SUBEVENT_PAST -> PastRaceViewHolder(view, listener)
        ANTEPOST -> AntepostRaceViewHolder(view, resourceUtils, imageLoader, listener)
        MAIN_PLACEHOLDER -> RacingPlaceholderViewHolder(view)
        // RacingListAdapter makes the banner row's holder itself, as it holds the banners.
        BANNERS -> RacingPlaceholderViewHolder(view)
    }
}
