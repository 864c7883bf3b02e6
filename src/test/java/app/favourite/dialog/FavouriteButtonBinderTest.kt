/*
 * Drives FavouriteButtonBinder through one star view: bindState sets the star's current favourite
 * state and dispatchClick reports the tap to the registered callback. The callback records whether
 * each tap adds and for which type, so the order of the bind and click calls fixes the expected
 * list.
 */
package app.favourite.dialog

import android.widget.ImageView
import com.tordetor.app.common.ExtrasStore
import com.tordetor.app.utils.common.AndroidResourceProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The favourite star on team and league rows: a tap adds what isn't a favourite yet and removes what is. */
@RunWith(RobolectricTestRunner::class)
class FavouriteButtonBinderTest {

    private val context = RuntimeEnvironment.getApplication()
    private val resources = AndroidResourceProvider(context)

    @Test
    fun aTapAddsANonFavouriteAndRemovesAFavourite() {
        val taps = mutableListOf<Pair<Boolean, FavouriteButtonBinder.FavouriteType>>()
        val binder = FavouriteButtonBinder().apply { registerCallback { _, adding, type -> taps += adding to type } }
        val star = ImageView(context)

        // A null state counts as not a favourite, so the next tap adds; after binding true, the
        // tap removes.
        binder.bindState(star, null, resources, dim = false)
        binder.dispatchClick(star, FavouriteButtonBinder.FavouriteType.LEAGUE, ExtrasStore())
        binder.bindState(star, true, resources, dim = false)
        binder.dispatchClick(star, FavouriteButtonBinder.FavouriteType.TEAM, ExtrasStore())

        assertEquals(
            listOf(true to FavouriteButtonBinder.FavouriteType.LEAGUE, false to FavouriteButtonBinder.FavouriteType.TEAM),
            taps
        )
    }
}
