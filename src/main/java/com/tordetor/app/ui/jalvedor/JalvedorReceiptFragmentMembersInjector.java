package com.tordetor.app.ui.jalvedor;

import app.domain.contract.SessionControl;
import dagger.MembersInjector;

public final class JalvedorReceiptFragmentMembersInjector
    implements MembersInjector<JalvedorReceiptFragment> {

  @Override
  public void injectMembers(JalvedorReceiptFragment instance) {
  }

  /**
   * Writes the field directly, so appRatingUseCase must stay visible to this package.
   */
  public static void injectPresenter(JalvedorReceiptFragment instance, SessionControl presenter) {
    instance.appRatingUseCase = presenter;
  }
}
