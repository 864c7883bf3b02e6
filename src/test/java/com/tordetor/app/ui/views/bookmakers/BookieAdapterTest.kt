/*
 * Binds the drawer's bookmaker adapter to a single bookmaker and inspects the inflated row, once
 * logged out and once logged in. Each bind builds a fresh adapter whose first argument is null and
 * whose image loader does nothing. It then creates a holder under a plain FrameLayout and binds
 * position 0. The two bookmakers differ only in isAuth, so every difference in the rows follows
 * from that flag.
 */
package com.tordetor.app.ui.views.bookmakers

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.image.loader.ImageLoader
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.tordetor.app.R
import com.tordetor.domain.model.bookmaker.BalanceType
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The drawer's bookmaker rows: logged-out rows offer login, logged-in rows show balance and deposit. */
@RunWith(RobolectricTestRunner::class)
class BookieAdapterTest {

    /**
     * An ImageLoader whose every method is empty, so no logo is loaded when a row binds.
     */
    private object NoImages : ImageLoader {
        override fun loadUrl(url: String?, imageView: ImageView) {}
        override fun <T> loadCircled(model: T, imageView: ImageView, borderThickness: Float, strokeColor: Int) {}
        override fun load(resourceId: Int, imageView: ImageView, options: RequestOptions) {}
        override fun loadWithTransform(url: String, imageView: ImageView, transformation: Int) {}
        override fun loadIntoTarget(url: String?, target: Target<Drawable>) {}
    }

    /**
     * The positional arguments are identical for both rows apart from isAuth; the row reads the
     * name "Bookie", the balance string "10.00" and the currency "£" from them.
     */
    private fun bookmaker(isAuth: Boolean) = Bookmaker(
        "Bookie", null, "#000000", "BK", null, BookmakerLinkType.API, "", "", "", "",
        BalanceType.BALANCE, false, "https://deposit", null, null, null, false, false, "10.00", 10.0,
        null, null, null, isAuth, null, "£", false, false, false, false, null, null, false
    )

    /**
     * Each call uses a new adapter, so nothing from the logged-out bind carries over into the
     * logged-in one.
     */
    private fun bind(bookmaker: Bookmaker): View {
        val adapter = BookieAdapter(null, NoImages)
        adapter.setBookies(mutableListOf(bookmaker))
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView
    }

    @Test
    fun rowsShowLoginOrBalanceByAuthentication() {
        // When logged out, the money field shows the bookmaker's name instead of a balance, and
        // only the login button is visible.
        val loggedOut = bind(bookmaker(isAuth = false))
        assertEquals("Bookie", loggedOut.findViewById<TextView>(R.id.money).text.toString())
        assertEquals(View.VISIBLE, loggedOut.findViewById<View>(R.id.login_button).visibility)
        assertEquals(View.GONE, loggedOut.findViewById<View>(R.id.deposit_button).visibility)

        // When logged in, the money field joins the currency and the balance, "£" plus "10.00"
        // giving "£10.00", and the deposit button replaces login.
        val loggedIn = bind(bookmaker(isAuth = true))
        assertEquals("£10.00", loggedIn.findViewById<TextView>(R.id.money).text.toString())
        assertEquals(View.GONE, loggedIn.findViewById<View>(R.id.login_button).visibility)
        assertEquals(View.VISIBLE, loggedIn.findViewById<View>(R.id.deposit_button).visibility)
    }
}
