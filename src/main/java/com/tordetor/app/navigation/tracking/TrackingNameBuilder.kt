package com.tordetor.app.navigation.tracking

/** Screen names for tracking: the words of a name joined by underscores, then the suffix. */
object TrackingNameBuilder {

    fun build(name: String, suffix: String): String =
        (name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() } + suffix).joinToString("_")
}
