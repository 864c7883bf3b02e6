/*
 * Dagger Android injector for SignupFragment, with a nested Builder that creates it per fragment.
 */
package app.di;

import com.tordetor.app.ui.account.app.auth.SignupFragment;
import dagger.android.AndroidInjector;

public interface SignupFragmentSubcomponent extends AndroidInjector<SignupFragment> {

    interface Builder extends AndroidInjector.Factory<SignupFragment> {}
}
