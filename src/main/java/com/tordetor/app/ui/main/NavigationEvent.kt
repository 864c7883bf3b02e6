/*
 * Immutable holder pairing navigation directions with a tracking name and optional NavOptions.
 */
package com.tordetor.app.ui.main

import androidx.navigation.NavDirections
import androidx.navigation.NavOptions

class NavigationEvent(
    val direction: NavDirections,
    val trackingName: String,
    val analytics: NavOptions? = null
)
