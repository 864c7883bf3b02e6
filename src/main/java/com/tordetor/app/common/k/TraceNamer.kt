package com.tordetor.app.common.k

import app.model.Sport

/** Names the performance traces of the in-play sport screens, one per sport. */
object TraceNamer {

    fun traceNameByCategoryId(sport: Sport): String = "In-play ${sport.name.lowercase()} coupon"
}
