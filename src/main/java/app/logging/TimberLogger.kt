/*
 * Adapts the Logger interface to Timber: every method first gets a tagged Timber tree through
 * forTag, then passes its throwable, message and format arguments to the matching Timber call. The
 * verbose call without arguments and the fatal call use Timber's generic log() with an explicit
 * Android priority instead of a level method.
 */
package app.logging

import app.log.Logger
import timber.log.Timber

/**
 * [Logger] implementation backed by [Timber]
 */
object TimberLogger : Logger {
  private val VERBOSE_PRIORITY = android.util.Log.VERBOSE
  /**
   * ASSERT is Android's highest Log priority, so fatal throwables are logged above error level.
   */
  private val FATAL_PRIORITY = android.util.Log.ASSERT

  /**
   * A null or blank tag falls back to the calling class (Logger.tag()), so callers may pass no tag.
   */
  private fun forTag(tag: String?): Timber.Tree = if (tag.isNullOrBlank()) {
    Timber.tag(this.tag())
  } else {
    Timber.tag(tag)
  }

  override fun logErrorWithArgs(
    throwable: Throwable,
    message: String,
    vararg varargs: Any?,
    tag: String?
  ) {
    // The spread operator hands Timber the arguments as separate format values rather than as one
    // array.
    forTag(tag).e(throwable, message, *varargs)
  }

  override fun logError(throwable: Throwable, tag: String?) {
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
    forTag(tag).i(message)
  }

  override fun logVerbose(message: String, tag: String?) {
    forTag(tag).log(VERBOSE_PRIORITY, message)
  }

  override fun logDebugWithArgs(message: String, vararg varargs: Any?, tag: String?) {
    forTag(tag).d(message, *varargs)
  }

  override fun logInfoWithArgs(message: String, vararg varargs: Any?, tag: String?) {
    forTag(tag).i(message, *varargs)
  }

  override fun logVerboseWithArgs(message: String, vararg varargs: Any?, tag: String?) {
    forTag(tag).v(message, *varargs)
  }

  override fun logFatalThrowable(throwable: Throwable, tag: String?) {
    forTag(tag).log(FATAL_PRIORITY, throwable)
  }

  override fun logWarn(message: String, tag: String?) {
    forTag(tag).w(message)
  }
}
