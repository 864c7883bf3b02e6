/*
 * Base fragment that gets BookmakersViewModel from the fragment's view-model factory in onCreate
 * and watches its bookmakers state for the whole fragment lifetime. Subclasses use
 * bookmakersViewModel after that point. The flag passed to the constructor decides whether an
 * Updated state navigates to the bookmakers screen.
 */
package com.tordetor.app.ui.account.bookmakers

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.tordetor.app.ui.common.BaseActivity
import app.markets.diffusion.BookmakersState
import app.markets.diffusion.BookmakersViewModel
import com.tordetor.app.ui.common.fragment.BaseFragment

open class BookmakersBaseFragment(private val navigatedToFromBlockedJalvedor: Boolean = false) : BaseFragment() {
    /**
     * Set only in onCreate, so reading it before then throws.
     */
    lateinit var bookmakersViewModel : BookmakersViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bookmakersViewModel = ViewModelProviders.of(this, viewModelFactory).get<BookmakersViewModel>(
                BookmakersViewModel::class.java)
        // This is observed with the fragment lifecycle from onCreate. Only an Updated state with
        // the blocked-jalvedor flag set reopens the bookmakers screen.
        bookmakersViewModel.bookmakersState.observe(this, Observer {
            if (navigatedToFromBlockedJalvedor && it is BookmakersState.Updated) {
                (activity as? BaseActivity)?.navigate(BookmakersFragment.createDirections(), "Bookmakers")
            }
        })
    }
}
