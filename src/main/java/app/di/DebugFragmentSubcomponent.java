/*
 * Dagger-Android injector for DebugFragment; its nested factory turns a fragment instance into an
 * injector for it.
 */
package app.di;

import com.tordetor.app.ui.settings.debug.DebugFragment;

import dagger.android.AndroidInjector;

public interface DebugFragmentSubcomponent extends AndroidInjector<DebugFragment> {
  public interface DebugFragmentSubcomponentBuilder extends AndroidInjector.Factory<DebugFragment> { }
}
