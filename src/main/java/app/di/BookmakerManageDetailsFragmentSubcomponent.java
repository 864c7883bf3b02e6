/*
 * Dagger Android injector for BookmakerManageDetailsFragment, with a nested Builder that creates
 * one for a given fragment instance.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.manage.BookmakerManageDetailsFragment;
import dagger.android.AndroidInjector;

public interface BookmakerManageDetailsFragmentSubcomponent extends AndroidInjector<BookmakerManageDetailsFragment> {

    interface Builder extends AndroidInjector.Factory<BookmakerManageDetailsFragment> {}
}
