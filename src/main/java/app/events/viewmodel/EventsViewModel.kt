/*
 * Keeps one loaded flag, false until set, across configuration changes.
 */
package app.events.viewmodel

import androidx.lifecycle.ViewModel

class EventsViewModel : ViewModel() {
    var loaded: Boolean = false
}
