package app.favourite.dialog

import androidx.lifecycle.ViewModel

/**
 * Holds a flag telling whether an item is one of the user's favourites.
 */
class FavouriteStateViewModel : ViewModel() {
    /**
     * Defaults to false. The value survives configuration changes but not process death.
     */
    var isFavourite: Boolean = false
}
