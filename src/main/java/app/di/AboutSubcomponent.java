/*
 * Dagger-Android injector for AboutFragment; the nested factory builds one injector from a
 * fragment instance.
 */
package app.di;

import com.tordetor.app.ui.settings.about.AboutFragment;

import dagger.android.AndroidInjector;

public interface AboutSubcomponent extends AndroidInjector<AboutFragment> {
  public interface AboutSubcomponentBuilder extends AndroidInjector.Factory<AboutFragment> { }
}
