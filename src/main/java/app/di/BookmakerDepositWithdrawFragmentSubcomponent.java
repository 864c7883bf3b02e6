/*
 * Dagger member injector for BookmakerDepositWithdrawFragment, made per fragment instance.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.deposit.BookmakerDepositWithdrawFragment;
import dagger.android.AndroidInjector;

public interface BookmakerDepositWithdrawFragmentSubcomponent extends AndroidInjector<BookmakerDepositWithdrawFragment> {
  /**
   * create takes the fragment and returns its injector.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<BookmakerDepositWithdrawFragment> {
  }
}
