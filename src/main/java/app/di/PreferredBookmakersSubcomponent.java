/*
 * Dagger-Android injector for PreferredBookmakersFragment; the nested factory creates it from the
 * fragment instance that needs injection.
 */
package app.di;

import com.tordetor.app.ui.preferences.PreferredBookmakersFragment;

import dagger.android.AndroidInjector;

public interface PreferredBookmakersSubcomponent extends AndroidInjector<PreferredBookmakersFragment> {
  public interface PreferredBookmakersSubcomponentBuilder extends AndroidInjector.Factory<PreferredBookmakersFragment> { }
}
