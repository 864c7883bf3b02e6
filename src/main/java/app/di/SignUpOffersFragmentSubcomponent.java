/*
 * Dagger Android injector for SignUpOffersFragment, with a nested Builder that creates one per
 * fragment.
 */
package app.di;

import com.tordetor.app.ui.offershub.signupoffers.SignUpOffersFragment;
import dagger.android.AndroidInjector;

public interface SignUpOffersFragmentSubcomponent extends AndroidInjector<SignUpOffersFragment> {

    interface Builder extends AndroidInjector.Factory<SignUpOffersFragment> {}
}
