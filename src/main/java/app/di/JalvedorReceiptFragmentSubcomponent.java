package app.di;

import com.tordetor.app.ui.jalvedor.JalvedorReceiptFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members into a JalvedorReceiptFragment; its Builder creates the injector per instance.
 */
public interface JalvedorReceiptFragmentSubcomponent extends AndroidInjector<JalvedorReceiptFragment> {
    public interface Builder extends AndroidInjector.Factory<JalvedorReceiptFragment> {
    }
}
