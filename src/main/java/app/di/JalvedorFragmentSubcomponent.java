package app.di;

import com.tordetor.app.ui.jalvedor.JalvedorFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members into a JalvedorFragment; its Builder creates the injector per instance.
 */
public interface JalvedorFragmentSubcomponent extends AndroidInjector<JalvedorFragment> {
    public interface Builder extends AndroidInjector.Factory<JalvedorFragment> {
    }
}
