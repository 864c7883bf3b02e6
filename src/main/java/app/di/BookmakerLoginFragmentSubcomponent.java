/*
 * Dagger Android injector for BookmakerLoginFragment, with a nested Builder that creates one per
 * fragment.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.login.BookmakerLoginFragment;
import dagger.android.AndroidInjector;

public interface BookmakerLoginFragmentSubcomponent extends AndroidInjector<BookmakerLoginFragment> {

    interface Builder extends AndroidInjector.Factory<BookmakerLoginFragment> {}
}
