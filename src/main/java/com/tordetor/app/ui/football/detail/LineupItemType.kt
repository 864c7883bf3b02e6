/*
 * Row kinds that the lineups list uses as RecyclerView view types.
 */
package com.tordetor.app.ui.football.detail

enum class LineupItemType(val value: Int) {
    PLAYER_STAT_ITEM(0),
    SUBS_HEADER_ITEM(1),
    PLAYER_SUB_STAT_ITEM(2)
}
