package app.di;

import com.tordetor.app.ui.jalvedor.BlockedJalvedorFragment;
import dagger.android.AndroidInjector;

/**
 * Member injector for BlockedJalvedorFragment; Builder creates one per instance.
 */
public interface BlockedJalvedorFragmentSubcomponent extends AndroidInjector<BlockedJalvedorFragment> {
  public static abstract interface Builder extends AndroidInjector.Factory<BlockedJalvedorFragment> {
  }
}
