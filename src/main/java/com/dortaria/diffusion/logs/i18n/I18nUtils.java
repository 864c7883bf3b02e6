package com.dortaria.diffusion.logs.i18n;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * Utils.
 *
 */
public final class I18nUtils {

  /** The diffusion log resources. */
  public static final String DIFFUSION_RESOURCES = I18nUtils.class
      .getPackage()
      .getName() + ".messages";

  /** The ID suffix for the message ID. */
  public static final String ID_SUFFIX = ".ID";

  /**
   * Constructor.
   */
  private I18nUtils() {
  }

  /**
   * Formats a message key.
   *
   * Wraps
   * {@link org.slf4j.helpers.MessageFormatter#arrayFormat(String, Object[])}
   * with resource lookup from message id.
   *
   * @param key the message id to locate the message in resource bundle.
   * @param arguments the arguments to fill in the message.
   * @return the translated formatted message.
   * @throws IllegalArgumentException if the last argument is a Throwable.
   */
  public static I18nLogger.Translation formatMessage(String key,
      Object... arguments) {
    final I18nLogger.Translation untranslatedText =
        I18nLogger.translate(key);

    // With no arguments, the cached translation is returned unformatted, so any "{}" placeholders
    // stay in its text.
    if (arguments.length == 0) {
      return untranslatedText;
    }
    else {
      final FormattingTuple tuple =
          MessageFormatter.arrayFormat(
              untranslatedText.getText(),
              arguments);

      // A Throwable left over after the placeholders are filled lands here; for example, "a {}"
      // with (x, ex) yields ex, which is rejected.
      if (tuple.getThrowable() != null) {
        throw new IllegalArgumentException("Trailing throwable not supported");
      }

      // The formatted text keeps the key's marker and counter.
      return untranslatedText.withText(tuple.getMessage());
    }
  }
}
