/*
 * Shows racing items in the home banner list by subclassing RacingListAdapter with clearOnUpdate
 * on and by overriding only how holders are made. The ImageLoader goes to the superclass and is
 * also kept here as `context` for the holders this class builds.
 */
package com.tordetor.app.ui.main.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.ui.racing.content.RacingContentType
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.common.ScrollableSelector
import com.tordetor.app.ui.views.racecard.RacingListAdapter
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.utils.common.AndroidResourceProvider

/**
 * Reuses RacingListAdapter as a home banner feed with no banner callbacks and an empty screen name. It
 * builds its own holders so they receive edgeCaseRedBannerClicked.
 */
class HomeBannerAdapter(
    private val context: ImageLoader,
    listener: RacingNavigator,
    private var recyclerAdapterListener: ScrollableSelector<RacingItem, RacingItem>,
    resourceUtils: AndroidResourceProvider,
    private val edgeCaseRedBannerClicked: (bookmakerCode: List<String>) -> Unit
) : RacingListAdapter(
    context,
    listener,
    recyclerAdapterListener,
    resourceUtils,
    clearOnUpdate = true,
    bannerClickListener = null,
    onPrimaryAction = null,
    onSecondaryAction = null,
    screenName = "",
) {

    /**
     * viewType is treated as an ordinal of RacingContentType. It must therefore match a constant's
     * position, because an out-of-range value throws IndexOutOfBoundsException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val contentType = RacingContentType.values()[viewType]

        // attachToRoot is false because RecyclerView attaches the view itself. resourceUtils and
        // listener resolve to superclass members, since those constructor parameters are not
        // stored here.
        return contentType.createViewHolder(
            LayoutInflater.from(parent.context).inflate(contentType.layoutRes, parent, false),
            resourceUtils, context, listener, recyclerAdapterListener, edgeCaseRedBannerClicked)
    }
}
