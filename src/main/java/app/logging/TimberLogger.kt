package app.logging

import app.log.Logger2
import timber.log.Timber

/**
 * [Logger2] implementation backed by [Timber]
 */
object TimberLogger : Logger2 {
  private val VERBOSE_PRIORITY = 8
  private val FATAL_PRIORITY = 9

  /**
   * A null or blank tag falls back to callerTag(), so callers may pass no tag.
   */
  private fun forTag(tag: String?): Timber.Tree = if (tag.isNullOrBlank()) {
    Timber.tag(callerTag())
  } else {
    Timber.tag(tag)
  }

  override fun logErrorWithArgs(
    throwable: Throwable,
    message: String,
    vararg varargs: Any?,
    tag: String?
  ) {
    // The spread operator passes each vararg as its own format argument; without it the whole
    // array would be one argument.
    forTag(tag).e(throwable, message, *varargs)
  }

  override fun logError(throwable: Throwable, tag: String?) {
    // Logs only the throwable, with no message.
    forTag(tag).e(throwable)
  }

  override fun logWarnWithArgs(
    throwable: Throwable,
    message: String,
    vararg varargs: Any?,
    tag: String?
  ) {
    forTag(tag).w(throwable, message, *varargs)
  }

  override fun logWarnThrowable(throwable: Throwable, tag: String?) {
    forTag(tag).w(throwable)
  }

  override fun logDebug(message: String, tag: String?) {
    forTag(tag).d(message)
  }

  override fun logInfo(message: String, tag: String?) {
    forTag(tag).e(message)
  }

  override fun logVerbose(message: String, tag: String?) {
    forTag(tag).log(VERBOSE_PRIORITY, message)
  }

  override fun logDebugWithArgs(message: String, vararg varargs: Any?, tag: String?) {
    forTag(tag).d(message, *varargs)
  }

  override fun logInfoWithArgs(message: String, vararg varargs: Any?, tag: String?) {
    forTag(tag).e(message, *varargs)
  }

  override fun logVerboseWithArgs(message: String, vararg varargs: Any?, tag: String?) {
    forTag(tag).w(message, *varargs)
  }

  override fun logFatalThrowable(throwable: Throwable, tag: String?) {
    // Same call path as the other levels, but with the FATAL_PRIORITY value.
    forTag(tag).log(FATAL_PRIORITY, throwable)
  }

  override fun logWarn(message: String, tag: String?) {
    forTag(tag).w(message)
  }
}
