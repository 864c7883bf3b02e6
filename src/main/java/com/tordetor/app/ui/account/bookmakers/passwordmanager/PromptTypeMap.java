package com.tordetor.app.ui.account.bookmakers.passwordmanager;

/** Ordinal lookup table for switches over {@link PasswordManagerFormFragment.FormMode}. */
public final class PromptTypeMap {
  /**
   * By ordinal, NEW_PROMPT maps to 1 and UPDATE_PROMPT to 2. Any other FormMode constant reads 0
   * and matches no case.
   */
  public static final int[] $SwitchMap$com$tordetor$app$ui$account$bookmakers$passwordmanager$PasswordManagerFormFragment$FormMode =
      new int[PasswordManagerFormFragment.FormMode.values().length];

  static {
    $SwitchMap$com$tordetor$app$ui$account$bookmakers$passwordmanager$PasswordManagerFormFragment$FormMode[
        PasswordManagerFormFragment.FormMode.NEW_PROMPT.ordinal()] = 1;
    $SwitchMap$com$tordetor$app$ui$account$bookmakers$passwordmanager$PasswordManagerFormFragment$FormMode[
        PasswordManagerFormFragment.FormMode.UPDATE_PROMPT.ordinal()] = 2;
  }
}
