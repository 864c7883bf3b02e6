package app.banners

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.domain.contract.FavouritesStore

/**
 * Gives access to a [FavouritesStore] and hands every non-null item it publishes back to it.
 */
interface BannerSource {
    val repository: FavouritesStore

    fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        // LiveData calls this on each publish while lifecycleOwner is active. Null entries are
        // skipped, never passed to addFavourite.
        repository.getFavourites().observe(lifecycleOwner, Observer { list ->
            for (item in list) {
                if (item != null) {
                    repository.addFavourite(item)
                }
            }
        })
    }
}
