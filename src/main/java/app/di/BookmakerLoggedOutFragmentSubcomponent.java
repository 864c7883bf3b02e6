/*
 * Dagger Android injector for BookmakerLoggedOutFragment, with a nested Builder that creates one
 * for a fragment instance.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.detail.BookmakerLoggedOutFragment;
import dagger.android.AndroidInjector;

public interface BookmakerLoggedOutFragmentSubcomponent extends AndroidInjector<BookmakerLoggedOutFragment> {

    interface Builder extends AndroidInjector.Factory<BookmakerLoggedOutFragment> {}
}
