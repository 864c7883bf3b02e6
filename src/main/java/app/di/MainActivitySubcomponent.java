/*
 * Declares the injector for a MainActivity's injected members, and the Factory that creates one
 * for each activity instance.
 */
package app.di;

import com.tordetor.app.ui.main.MainActivity;

import dagger.android.AndroidInjector;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
  interface Factory extends AndroidInjector.Factory<MainActivity> {
  }
}
