package app.di;

import com.tordetor.app.ui.dravenor.DraveNorFragment;

import dagger.android.AndroidInjector;

/**
 * Injects DraveNorFragment. Builder creates an injector for each fragment instance.
 */
public interface DraveNorComponent extends AndroidInjector<DraveNorFragment> {
  interface Builder extends AndroidInjector.Factory<com.tordetor.app.ui.dravenor.DraveNorFragment> {}
}
