package app.di;

import com.tordetor.app.ui.dravenor.DraveNorContainerFragment;

import dagger.android.AndroidInjector;

/**
 * Injects DraveNorContainerFragment. Builder creates an injector for each fragment instance.
 */
public interface DraveNorContainerComponent extends AndroidInjector<DraveNorContainerFragment> {
  interface Builder extends AndroidInjector.Factory<com.tordetor.app.ui.dravenor.DraveNorContainerFragment> {}
}
