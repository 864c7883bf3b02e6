package app.events.viewmodel

import androidx.lifecycle.k0

class EventsViewModel : k0() {
    /**
     * Starts false for every new instance; nothing in this class ever changes it.
     */
    var loaded: Boolean = false
}
