/*
 * Declares a Dagger Android subcomponent that injects members into a
 * BookmakerPaymentDetailsFragment and is created through the nested Builder factory.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.deposit.BookmakerPaymentDetailsFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface BookmakerPaymentDetailsFragmentSubcomponent extends AndroidInjector<BookmakerPaymentDetailsFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<BookmakerPaymentDetailsFragment> {
  }
}
