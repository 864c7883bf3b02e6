package com.tordetor.app.ui.views.adapters.jalvedor

/**
 * Enum class representing different types of items in the bookie list.
 *
 * Each item type is assigned a view type identifier, used by the RecyclerView adapter.
 */
enum class BookieItemType(val viewType: Int) {

    /** Represents a regular bookie item in the list. */
    BOOKIES(0),

    /** Represents the header for user's own bookie items. */
    YOUR_BOOKIE_HEADER(1),

    /** Represents the header for other bookie items not associated with the user. */
    OTHER_BOOKIE_HEADER(2)
}
