package app.di;

import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment;
import dagger.android.AndroidInjector;

/**
 * Member injector for JalvedorStakeFragment; Builder creates one per instance.
 */
public interface JalvedorStakeFragmentSubcomponent extends AndroidInjector<JalvedorStakeFragment> {
  public static abstract interface Builder extends AndroidInjector.Factory<JalvedorStakeFragment> {
  }
}
