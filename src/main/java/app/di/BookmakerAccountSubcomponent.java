package app.di;

import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordSavedBottomFragment;

import dagger.android.AndroidInjector;

/**
 * Member injector for PasswordSavedBottomFragment; nested factory builds one per instance.
 */
public interface BookmakerAccountSubcomponent extends AndroidInjector<PasswordSavedBottomFragment> {
  public interface BookmakerAccountSubcomponentBuilder extends AndroidInjector.Factory<PasswordSavedBottomFragment> { }
}
