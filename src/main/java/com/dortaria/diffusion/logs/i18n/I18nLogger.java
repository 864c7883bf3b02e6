/*
 * Adapts an SLF4J logger so that each message string is treated as a resource key. The key is
 * looked up once in the message bundle, turned into a Translation holding the localized text, a
 * code marker and a per-code log counter, and cached in a static map shared by every instance.
 * Each translated level method first asks the wrapped logger whether the level is on, then bumps
 * the translation's counter for that level, then checks the calling thread's suppression state for
 * the marker's name, and only then forwards marker, text and any arguments. The marker-taking
 * overloads skip translation and counting and apply only the level and suppression checks. The
 * counter factory is global, and replacing it clears the cache so that later lookups take their
 * counters from the new factory.
 */
package com.dortaria.diffusion.logs.i18n;

import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import java8.util.function.Consumer;
import java8.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Wraps an SLF4J logging to provide methods that take resource keys in place
 * of log messages and use the appropriate format and code for the current
 * locale.
 * <p>
 * The following methods are provided:
 * <ul>
 * <li>{@link #debug(Translation)}</li>
 * <li>{@link #debug(Translation, Throwable)}</li>
 * <li>{@link #error(Translation)}</li>
 * <li>{@link #error(Translation, Throwable)}</li>
 * <li>{@link #info(Translation)}</li>
 * <li>{@link #info(Translation, Throwable)}</li>
 * <li>{@link #trace(Translation)}</li>
 * <li>{@link #trace(Translation, Throwable)}</li>
 * <li>{@link #warn(Translation)}</li>
 * <li>{@link #warn(Translation, Throwable)}</li>
 * </ul>
 * <p>
 * Suppression of logs is offered on a per-{@link Thread} basis.
 *
 * @see SuppressionTracker
 */
public final class I18nLogger implements Logger {

  /** The marker for messages that have no code. */
  private static final Marker NO_CODE_MARKER =
      MarkerFactory.getMarker("");

  /** The marker for messages for which a code is to be decided. */
  private static final Marker TBD_MARKER =
      MarkerFactory.getMarker("TBD");

  /** The translations cache. */
  private static final Map<String, Translation> CACHE =
      new ConcurrentHashMap<>();

  /** The null log counter. */
  private static final LogCounter NULL_LOG_COUNTER =
      new LogCounter() {
        // Shared no-op counter given to keys missing from the bundle and to codes still marked
        // TBD, so delegate can increment any translation's counter without a null check.
        @Override
        public void incrementDebug() {
          // Do nothing
        }

        @Override
        public void incrementError() {
          // Do nothing
        }

        @Override
        public void incrementInfo() {
          // Do nothing
        }

        @Override
        public void incrementTrace() {
          // Do nothing
        }

        @Override
        public void incrementWarn() {
          // Do nothing
        }
      };

  /** The null log counter factory. */
  private static final Function<String, LogCounter> NULL_LOG_COUNTER_FACTORY =
      (id) -> NULL_LOG_COUNTER;

  /** The log counter factory. */
  private static volatile Function<String, LogCounter> logCounterFactory =
      NULL_LOG_COUNTER_FACTORY;

  /**
   * isTraceEnabled and isDebugEnabled, like error, info and warn, ask it on each call.
   */
  private final Logger delegate;

  /**
   * Constructor.
   *
   * @param delegate The wrapped {@link Logger}ging
   */
  I18nLogger(Logger delegate) {
    // Package-private; callers go through getLogger, which builds a fresh wrapper on each call
    // rather than reusing one per delegate.
    this.delegate = delegate;
  }

  /**
   * Logs a translation at debug level.
   *
   * @param translation the translation to log.
   */
  public void debug(Translation translation) {
    // The level test comes first, so a disabled level costs neither a counter increment nor a
    // suppression lookup.
    if (isDebugEnabled()) {
      // delegate::debug resolves to the Logger.debug(Marker, String) overload, which matches
      // MarkerTextAction, so the translation's marker and text reach the wrapped logger unchanged.
      delegateDebug(translation, delegate::debug);
    }
  }

  /**
   * Logs a translation and a throwable at debug level.
   *
   * @param translation the translation to log.
   * @param throwable the throwable to log.
   */
  public void debug(Translation translation,
      Throwable throwable) {
    if (isDebugEnabled()) {
      // The lambda captures the throwable and appends it, turning the two-value action into a
      // debug(Marker, String, Throwable) call on the wrapped logger.
      delegateDebug(
          translation,
          (m, t) -> debugException(throwable, m, t));
    }
  }

  /**
   * Logs a translation at error level.
   *
   * @param translation the translation to log.
   */
  public void error(Translation translation) {
    if (isErrorEnabled()) {
      delegateError(translation, delegate::error);
    }
  }

  /**
   * Logs a translation and a throwable at error level.
   *
   * @param translation the translation to log.
   * @param throwable the throwable to log.
   */
  public void error(Translation translation,
      Throwable throwable) {
    if (isErrorEnabled()) {
      // Same capture pattern at error level; the caller's Translation is used as given, so no
      // bundle lookup happens on this path.
      delegateError(
          translation,
          (m, t) -> errorThrowable(throwable, m, t));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return delegate.getName();
  }

  /**
   * Logs a translation at info level.
   *
   * @param translation the translation to log.
   */
  public void info(Translation translation) {
    if (isInfoEnabled()) {
      delegateInfo(translation, delegate::info);
    }
  }

  /**
   * Logs a translation and a throwable at info level.
   *
   * @param translation the translation to log.
   * @param throwable the throwable to log.
   */
  public void info(Translation translation,
      Throwable throwable) {
    if (isInfoEnabled()) {
      // A Translation built by I18nUtils.formatMessage already has its placeholders filled, so
      // only the throwable is added here.
      delegateInfo(translation,
          (m, t) -> infoException(throwable, m, t));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDebugEnabled() {
    return delegate.isDebugEnabled();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isErrorEnabled() {
    return delegate.isErrorEnabled();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isInfoEnabled() {
    return delegate.isInfoEnabled();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isTraceEnabled() {
    return delegate.isTraceEnabled();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isWarnEnabled() {
    return delegate.isWarnEnabled();
  }

  /**
   * Logs a translation at trace level.
   *
   * @param translation the translation to log.
   */
  public void trace(Translation translation) {
    if (isTraceEnabled()) {
      delegateTrace(translation, delegate::trace);
    }
  }

  /**
   * Logs a translation and a throwable at trace level.
   *
   * @param translation the translation to log.
   * @param throwable the throwable to log.
   */
  public void trace(Translation translation,
      Throwable throwable) {
    if (isTraceEnabled()) {
      delegateTrace(
          translation,
          (m, t) -> traceThrowable(throwable, m, t));
    }
  }

  /**
   * Logs a translation at warn level.
   *
   * @param translation the translation to log.
   */
  public void warn(Translation translation) {
    if (isWarnEnabled()) {
      delegateWarn(translation, delegate::warn);
    }
  }

  /**
   * Logs a translation and a throwable at warn level.
   *
   * @param translation the translation to log.
   * @param throwable the throwable to log.
   */
  public void warn(Translation translation,
      Throwable throwable) {
    if (isWarnEnabled()) {
      delegateWarn(
          translation,
          (m, t) -> warnThrowable(throwable, m, t));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDebugEnabled(Marker marker) {
    // Enablement queries go straight to the wrapped logger and ignore thread suppression;
    // suppression applies only when a message is actually sent.
    return delegate.isDebugEnabled(marker);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isErrorEnabled(Marker marker) {
    return delegate.isErrorEnabled(marker);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isInfoEnabled(Marker marker) {
    return delegate.isInfoEnabled(marker);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isTraceEnabled(Marker marker) {
    return delegate.isTraceEnabled(marker);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isWarnEnabled(Marker marker) {
    return delegate.isWarnEnabled(marker);
  }

  /**
   * Obtain an {@link I18nLogger} instance for the specified class using the
   * SLF4J {@link LoggerFactory}.
   *
   * @param clazz The class from which the logger was called.
   * @return an I18nLogger instance.
   */
  public static I18nLogger getLogger(Class<?> clazz) {
    // Resolves the SLF4J logger for the class first, then wraps it like the overload below.
    return getLogger(LoggerFactory.getLogger(clazz));
  }

  /**
   * Obtain an {@link I18nLogger} instance from the specified SLF4J logger.
   *
   * @param delegate The SLF4J logger to wrap.
   * @return an I18nLogger instance.
   */
  public static I18nLogger getLogger(Logger delegate) {
    return new I18nLogger(delegate);
  }

  /**
   * Resets the {@link LogCounter} factory to its default state.
   */
  public static void removeLogCounterFactory() {
    // Restoring the no-op factory also clears the cache, so translations previously built with
    // real counters are rebuilt and stop being counted.
    setLogCounterFactory(NULL_LOG_COUNTER_FACTORY);
  }

  /**
   * Sets the {@link LogCounter} factory.
   *
   * @param lcf the new factory.
   */
  public static void setLogCounterFactory(
      Function<String, LogCounter> lcf
  ) {
    // The field is volatile, so threads that build translations afterwards see the new factory
    // without taking the lock.
    logCounterFactory = lcf;

    // translate builds and inserts entries while holding this same lock, so an entry built with
    // the old factory either finishes before the clear and is removed, or is built after it with
    // the new factory.
    synchronized (CACHE) {
      CACHE.clear();
    }
  }

  /**
   * Callback shape shared by the translated paths: it receives the translation's marker and text,
   * and each caller decides which logger method and extra arguments to use.
   */
  @FunctionalInterface
  private interface MarkerTextAction {
    void execute(Marker marker, String text);
  }

  /**
   * Return the logging code text associated with a key.
   *
   * @param key The logging key.
   * @return logging code.
   */
  static Translation translate(String key) {
    // Lock-free fast path: reads from the concurrent map need no lock, so a repeated key avoids
    // both the lock and the bundle lookup.
    Translation result =
        CACHE.get(key);

    if (result != null) {

      return result;
    }
    else {
      // On a miss the lock serializes building, so each key is built and inserted at most once
      // between clears.
      synchronized (CACHE) {
        // Re-reading inside the lock catches an entry another thread inserted after the unlocked
        // miss; without it the key would be built twice and the factory asked twice for the same
        // code.
        Translation temp =
            CACHE.get(key);

        if (temp != null) {

          return temp;
        }
        else {
          // If the bundle lookup throws, nothing is stored and the next call for that key tries
          // again.
          result =
              getTranslation(
                  key
              );

          CACHE.put(key, result);
        }
      }

      return result;
    }
  }

  private static Translation getTranslation(String key) {
    // The bundle is resolved by base name for the default locale on each cache miss; what it holds
    // now fixes this key's marker and counter until the cache is cleared.
    final ResourceBundle bundle =
        ResourceBundle.getBundle(I18nUtils.DIFFUSION_RESOURCES);

    // An unknown key is not an error: the key itself becomes the logged text under the no-code
    // marker with a no-op counter, so info("some.key") logs the literal "some.key".
    if (!bundle.containsKey(key)) {
      return new Translation(NO_CODE_MARKER, key, NULL_LOG_COUNTER);
    }

    final String text = bundle.getString(key);
    // A key that has text must also have an ID entry named key plus ID_SUFFIX; getString throws
    // MissingResourceException when it is absent, and that exception escapes translate.
    final String id = bundle.getString(key + I18nUtils.ID_SUFFIX);

    // Example: if key "k" has text "Started {}" and "k" plus ID_SUFFIX maps to "A1", the result
    // carries marker "A1", that text, and the counter returned by the factory for "A1". The
    // literal id TBD instead gets the shared TBD marker and the no-op counter, so undecided codes
    // are never counted.
    return "TBD".equals(id)
        ? new Translation(TBD_MARKER, text, NULL_LOG_COUNTER)
        : new Translation(
            MarkerFactory.getMarker(id),
            text,
            logCounterFactory.apply(id)
        );
  }

  /**
   * Returns the live cache map itself; the wildcard value type lets package code read its size or
   * clear it but not insert non-null values.
   */
  static Map<String, ?> getCache() {
    return CACHE;
  }

  /**
   * Central step for every translated path: the counter is incremented before the suppression
   * check, so a message suppressed on this thread is still counted, whereas the marker-taking
   * overloads never count.
   */
  private static void delegate(Translation translation,
      MarkerTextAction action,
      Consumer<LogCounter> logCounterConsumer) {
    // The consumer chooses the level method, for example LogCounter::incrementWarn, so this one
    // routine serves all five levels.
    logCounterConsumer.accept(translation.getLogCounter());

    final Marker codeMarker = translation.getMarker();

    // Suppression is looked up per thread by marker name, so one thread can silence a code while
    // other threads keep logging it.
    if (!isSuppressed(codeMarker)) {
      action.execute(codeMarker, translation.getText());
    }
  }

  /**
   * Binds the debug increment; the four siblings below differ only in which LogCounter method they
   * pass.
   */
  private static void delegateDebug(Translation translation,
      MarkerTextAction action) {
    delegate(
        translation,
        action,
        LogCounter::incrementDebug);
  }

  private static void delegateError(Translation translation,
      MarkerTextAction action) {
    delegate(
        translation,
        action,
        LogCounter::incrementError);
  }

  private static void delegateInfo(Translation translation,
      MarkerTextAction action) {
    delegate(
        translation,
        action,
        LogCounter::incrementInfo);
  }

  private static void delegateTrace(Translation translation,
      MarkerTextAction action) {
    delegate(
        translation,
        action,
        LogCounter::incrementTrace);
  }

  private static void delegateWarn(Translation translation,
      MarkerTextAction action) {
    delegate(
        translation,
        action,
        LogCounter::incrementWarn);
  }

  /**
   * String overloads treat the message as a resource key and translate it through the cache before
   * counting and logging; the Translation overloads above skip this because the caller already
   * holds a translation.
   */
  private static void delegateDebug(String message,
      MarkerTextAction action) {
    delegateDebug(translate(message), action);
  }

  private static void delegateError(String message,
      MarkerTextAction action) {
    delegateError(translate(message), action);
  }

  private static void delegateInfo(String message,
      MarkerTextAction action) {
    delegateInfo(translate(message), action);
  }

  private static void delegateTrace(String message,
      MarkerTextAction action) {
    delegateTrace(translate(message), action);
  }

  private static void delegateWarn(String message,
      MarkerTextAction action) {
    delegateWarn(translate(message), action);
  }

  /**
   * These helpers fix their extra values in front so that a lambda such as (m, t) ->
   * debugArray(arguments, m, t) fits MarkerTextAction; the translated text becomes the format
   * string and the values fill its placeholders on the wrapped logger.
   */
  private void debugArray(final Object[] arguments,
      final Marker marker,
      final String message) {
    delegate.debug(marker, message, arguments);
  }

  /**
   * With a Throwable as the last parameter, SLF4J logs it with its stack trace instead of using it
   * as a placeholder value.
   */
  private void debugException(final Throwable throwable,
      final Marker marker,
      final String message) {
    delegate.debug(marker, message, throwable);
  }

  private void debugObject(final Object argument,
      final Marker marker,
      final String message) {
    delegate.debug(marker, message, argument);
  }

  private void debugTwoArgs(final Object argument1,
      final Object argument2,
      final Marker marker,
      final String message) {
    delegate.debug(marker, message, argument1, argument2);
  }

  private void debugThrowable(final Throwable throwable,
      final Marker marker,
      final String message) {
    delegate.debug(marker, message, throwable);
  }

  /**
   * Info counterparts of the debug helpers, each forwarding marker, translated text and captured
   * values to the matching info overload.
   */
  private void infoArray(final Object[] arguments,
      final Marker marker,
      final String message) {
    delegate.info(marker, message, arguments);
  }

  private void infoException(final Throwable throwable,
      final Marker marker,
      final String message) {
    delegate.info(marker, message, throwable);
  }

  private void infoObject(final Object argument,
      final Marker marker,
      final String message) {
    delegate.info(marker, message, argument);
  }

  private void infoTwoArgs(final Object argument1,
      final Object argument2,
      final Marker marker,
      final String message) {
    delegate.info(marker, message, argument1, argument2);
  }

  private void infoThrowable(final Throwable throwable,
      final Marker marker,
      final String message) {
    delegate.info(marker, message, throwable);
  }

  /**
   * Trace counterparts, built the same way as the debug and info helpers.
   */
  private void traceArray(final Object[] arguments,
      final Marker marker,
      final String message) {
    delegate.trace(marker, message, arguments);
  }

  private void traceException(final Throwable throwable,
      final Marker marker,
      final String message) {
    delegate.trace(marker, message, throwable);
  }

  private void traceObject(final Object argument,
      final Marker marker,
      final String message) {
    delegate.trace(marker, message, argument);
  }

  private void traceThrowable(final Throwable throwable,
      final Marker marker,
      final String message) {
    delegate.trace(marker, message, throwable);
  }

  private void traceTwoArgs(final Object argument1,
      final Object argument2,
      final Marker marker,
      final String message) {
    delegate.trace(marker, message, argument1, argument2);
  }

  /**
   * Warn counterparts, built the same way.
   */
  private void warnArray(final Object[] arguments,
      final Marker marker,
      final String message) {
    delegate.warn(marker, message, arguments);
  }

  private void warnException(final Throwable throwable,
      final Marker marker,
      final String message) {
    delegate.warn(marker, message, throwable);
  }

  private void warnObject(final Object argument,
      final Marker marker,
      final String message) {
    delegate.warn(marker, message, argument);
  }

  private void warnThrowable(final Throwable throwable,
      final Marker marker,
      final String message) {
    delegate.warn(marker, message, throwable);
  }

  private void warnTwoArgs(final Object argument1,
      final Object argument2,
      final Marker marker,
      final String message) {
    delegate.warn(marker, message, argument1, argument2);
  }

  /**
   * Error counterparts; errorThrowable serves the Translation overload and errorException the
   * String overload.
   */
  private void errorObject(final Object argument,
      final Marker marker,
      final String message) {
    delegate.error(marker, message, argument);
  }

  private void errorThrowable(final Throwable throwable,
      final Marker marker,
      final String message) {
    delegate.error(marker, message, throwable);
  }

  private void errorException(final Throwable throwable,
      final Marker marker,
      final String message) {
    delegate.error(marker, message, throwable);
  }

  private void errorTwoArgs(final Object argument1,
      final Object argument2,
      final Marker marker,
      final String message) {
    delegate.error(marker, message, argument1, argument2);
  }

  private void errorArray(final Object[] arguments,
      final Marker marker,
      final String message) {
    delegate.error(marker, message, arguments);
  }

  /**
   * Reads the calling thread's suppression state on every call, keyed by the marker's name; the
   * marker must be non-null because its name is read, which the translated paths satisfy since
   * every translation carries one.
   */
  private static boolean isSuppressed(final Marker marker) {
    return SuppressionTracker
        .forThread()
        .isSuppressed(marker.getName());
  }

  /**
   * A translation to be used for logging.
   */
  public static final class Translation {

    /**
     * The logged format string; for keys absent from the bundle it is the key itself.
     */
    private final String text;
    /**
     * Carries the message code; its name is the key used for thread suppression.
     */
    private final Marker codeMarker;
    /**
     * Fixed when the translation is built, so a caller still holding an older Translation keeps
     * its old counter after the factory is replaced.
     */
    private final LogCounter logCounter;

    LogCounter getLogCounter() {
      return logCounter;
    }

    Marker getMarker() {
      return codeMarker;
    }

    /**
     * Gets the translated value of this translation.
     *
     * @return the translated value.
     */
    public String getText() {
      return text;
    }

    /**
     * Keeps marker and counter but swaps the text, which lets I18nUtils.formatMessage return a
     * formatted message that is still counted and suppressed under the original code.
     */
    Translation withText(String translatedText) {
      return new Translation(this.codeMarker, translatedText, this.logCounter);
    }

    /**
     * Private, so only I18nLogger creates translations and each one gets its marker and counter
     * from getTranslation or from withText.
     */
    private Translation(
        Marker codeMarker,
        String text,
        LogCounter logCounter) {

      this.text = text;
      this.codeMarker = codeMarker;
      this.logCounter = logCounter;
    }
  }

  /**
   * Overrides the plain SLF4J method, but the string is a resource key rather than literal text,
   * so a message absent from the bundle is logged verbatim under the no-code marker.
   */
  @Override
  public void debug(final String message) {
    if (isDebugEnabled()) {
      delegateDebug(message, delegate::debug);
    }
  }

  @Override
  public void debug(
      final String message,
      final Object argument) {
    if (isDebugEnabled()) {
      // Example: debug("k", host) with "k" translated to "Connected to {}" logs "Connected to "
      // followed by host under k's code marker, after incrementing k's debug count.
      delegateDebug(message, (m, t) -> debugObject(argument, m, t));
    }
  }

  @Override
  public void debug(
      final String message,
      final Object argument1,
      final Object argument2) {
    if (isDebugEnabled()) {
      delegateDebug(message, (m, t) -> debugTwoArgs(argument1, argument2,
          m, t));
    }
  }

  @Override
  public void debug(
      final String message,
      final Object... arguments) {
    if (isDebugEnabled()) {
      delegateDebug(message, (m, t) -> debugArray(arguments, m, t));
    }
  }

  @Override
  public void debug(
      final String message,
      final Throwable throwable) {
    if (isDebugEnabled()) {
      delegateDebug(message, (m, t) -> debugThrowable(throwable, m, t));
    }
  }

  @Override
  public void info(
      final String message) {
    if (isInfoEnabled()) {
      delegateInfo(message, delegate::info);
    }
  }

  @Override
  public void info(
      final String message,
      final Object argument) {
    if (isInfoEnabled()) {
      delegateInfo(message, (m, t) -> infoObject(argument, m, t));
    }
  }

  @Override
  public void info(
      final String message,
      final Object argument1,
      final Object argument2) {
    if (isInfoEnabled()) {
      delegateInfo(message, (m, t) -> infoTwoArgs(argument1, argument2,
          m, t));
    }
  }

  /**
   * Array form: SLF4J treats a trailing Throwable in the array as the exception to log rather than
   * as a placeholder value.
   */
  @Override
  public void info(
      final String message,
      final Object... arguments) {
    if (isInfoEnabled()) {
      delegateInfo(message, (m, t) -> infoArray(arguments, m, t));
    }
  }

  @Override
  public void info(
      final String message,
      final Throwable throwable) {
    if (isInfoEnabled()) {
      // Unlike formatMessage, this path accepts a throwable and passes it beside the translated
      // text.
      delegateInfo(message, (m, t) -> infoThrowable(throwable, m, t));
    }
  }

  @Override
  public void trace(
      final String message) {
    if (isTraceEnabled()) {
      delegateTrace(message, delegate::trace);
    }
  }

  @Override
  public void trace(
      final String message,
      final Object argument) {
    if (isTraceEnabled()) {
      delegateTrace(message, (m, t) -> traceObject(argument, m, t));
    }
  }

  @Override
  public void trace(
      final String message,
      final Object argument1,
      final Object argument2) {
    if (isTraceEnabled()) {
      delegateTrace(message, (m, t) -> traceTwoArgs(argument1, argument2,
          m, t));
    }
  }

  @Override
  public void trace(
      final String message,
      final Object... arguments) {
    if (isTraceEnabled()) {
      delegateTrace(message, (m, t) -> traceArray(arguments, m, t));
    }
  }

  @Override
  public void trace(
      final String message,
      final Throwable throwable) {
    if (isTraceEnabled()) {
      // Trace with a throwable; the message is still a key, and the throwable is forwarded
      // unchanged.
      delegateTrace(message, (m, t) -> traceException(throwable, m, t));
    }
  }

  @Override
  public void warn(
      final String message) {
    if (isWarnEnabled()) {
      delegateWarn(message, delegate::warn);
    }
  }

  @Override
  public void warn(
      final String message,
      final Object argument) {
    if (isWarnEnabled()) {
      delegateWarn(message, (m, t) -> warnObject(argument, m, t));
    }
  }

  @Override
  public void warn(
      final String message,
      final Object argument1,
      final Object argument2) {
    if (isWarnEnabled()) {
      delegateWarn(message, (m, t) -> warnTwoArgs(argument1, argument2,
          m, t));
    }
  }

  @Override
  public void warn(
      final String message,
      final Object... arguments) {
    if (isWarnEnabled()) {
      delegateWarn(message, (m, t) -> warnArray(arguments, m, t));
    }
  }

  @Override
  public void warn(
      final String message,
      final Throwable throwable) {
    if (isWarnEnabled()) {
      // Warn with a throwable, following the same translate, count, suppress, forward order.
      delegateWarn(message, (m, t) -> warnException(throwable, m, t));
    }
  }

  @Override
  public void error(
      final String message) {
    if (isErrorEnabled()) {
      delegateError(message, delegate::error);
    }
  }

  @Override
  public void error(
      final String message,
      final Object argument) {
    if (isErrorEnabled()) {
      delegateError(message, (m, t) -> errorObject(argument, m, t));
    }
  }

  @Override
  public void error(
      final String message,
      final Object argument1,
      final Object argument2) {
    if (isErrorEnabled()) {
      delegateError(message, (m, t) -> errorTwoArgs(argument1, argument2,
          m, t));
    }
  }

  @Override
  public void error(
      final String message,
      final Object... arguments) {
    if (isErrorEnabled()) {
      delegateError(message, (m, t) -> errorArray(arguments, m, t));
    }
  }

  @Override
  public void error(
      final String message,
      final Throwable throwable) {
    if (isErrorEnabled()) {
      // Error with a throwable; counting happens even if this thread suppresses the code, so error
      // totals include silenced messages.
      delegateError(message, (m, t) -> errorException(throwable, m, t));
    }
  }

  /**
   * Marker overloads log the message as given, with no translation and no counting, but the
   * caller's marker is still checked against this thread's suppression.
   */
  @Override
  public void debug(
      final Marker marker,
      final String message) {
    // The level test short-circuits, so suppression is consulted only for enabled levels.
    if (isDebugEnabled() && !isSuppressed(marker)) {
      delegate.debug(marker, message);
    }
  }

  @Override
  public void debug(
      final Marker marker,
      final String message,
      final Object argument) {
    if (isDebugEnabled() && !isSuppressed(marker)) {
      delegate.debug(marker, message, argument);
    }
  }

  @Override
  public void debug(
      final Marker marker,
      final String message,
      final Object argument1,
      final Object argument2) {
    if (isDebugEnabled() && !isSuppressed(marker)) {
      delegate.debug(marker, message, argument1, argument2);
    }
  }

  @Override
  public void debug(
      final Marker marker,
      final String message,
      final Object... arguments) {
    if (isDebugEnabled() && !isSuppressed(marker)) {
      delegate.debug(marker, message, arguments);
    }
  }

  @Override
  public void debug(
      final Marker marker,
      final String message,
      final Throwable throwable) {
    if (isDebugEnabled() && !isSuppressed(marker)) {
      delegate.debug(marker, message, throwable);
    }
  }

  @Override
  public void info(
      final Marker marker,
      final String message) {
    // Same gate at info level: a marker suppressed on this thread drops the call silently.
    if (isInfoEnabled() && !isSuppressed(marker)) {
      delegate.info(marker, message);
    }
  }

  @Override
  public void info(
      final Marker marker,
      final String message,
      final Object argument) {
    if (isInfoEnabled() && !isSuppressed(marker)) {
      delegate.info(marker, message, argument);
    }
  }

  @Override
  public void info(
      final Marker marker,
      final String message,
      final Object argument1,
      final Object argument2) {
    if (isInfoEnabled() && !isSuppressed(marker)) {
      delegate.info(marker, message, argument1, argument2);
    }
  }

  @Override
  public void info(
      final Marker marker,
      final String message,
      final Object... arguments) {
    if (isInfoEnabled() && !isSuppressed(marker)) {
      delegate.info(marker, message, arguments);
    }
  }

  @Override
  public void info(
      final Marker marker,
      final String message,
      final Throwable throwable) {
    if (isInfoEnabled() && !isSuppressed(marker)) {
      delegate.info(marker, message, throwable);
    }
  }

  @Override
  public void trace(
      final Marker marker,
      final String message) {
    // Trace gate; the caller's marker is passed through untouched to the wrapped logger.
    if (isTraceEnabled() && !isSuppressed(marker)) {
      delegate.trace(marker, message);
    }
  }

  @Override
  public void trace(
      final Marker marker,
      final String message,
      final Object argument) {
    if (isTraceEnabled() && !isSuppressed(marker)) {
      delegate.trace(marker, message, argument);
    }
  }

  @Override
  public void trace(
      final Marker marker,
      final String message,
      final Object argument1,
      final Object argument2) {
    if (isTraceEnabled() && !isSuppressed(marker)) {
      delegate.trace(marker, message, argument1, argument2);
    }
  }

  @Override
  public void trace(
      final Marker marker,
      final String message,
      final Object... arguments) {
    if (isTraceEnabled() && !isSuppressed(marker)) {
      delegate.trace(marker, message, arguments);
    }
  }

  @Override
  public void trace(
      final Marker marker,
      final String message,
      final Throwable throwable) {
    if (isTraceEnabled() && !isSuppressed(marker)) {
      delegate.trace(marker, message, throwable);
    }
  }

  /**
   * Warn gate, identical in order to the other marker overloads.
   */
  @Override
  public void warn(
      final Marker marker,
      final String message) {
    if (isWarnEnabled() && !isSuppressed(marker)) {
      delegate.warn(marker, message);
    }
  }

  @Override
  public void warn(
      final Marker marker,
      final String message,
      final Object argument) {
    if (isWarnEnabled() && !isSuppressed(marker)) {
      delegate.warn(marker, message, argument);
    }
  }

  @Override
  public void warn(
      final Marker marker,
      final String message,
      final Object argument1,
      final Object argument2) {
    if (isWarnEnabled() && !isSuppressed(marker)) {
      delegate.warn(marker, message, argument1, argument2);
    }
  }

  @Override
  public void warn(
      final Marker marker,
      final String message,
      final Object... arguments) {
    if (isWarnEnabled() && !isSuppressed(marker)) {
      delegate.warn(marker, message, arguments);
    }
  }

  @Override
  public void warn(
      final Marker marker,
      final String message,
      final Throwable throwable) {
    if (isWarnEnabled() && !isSuppressed(marker)) {
      delegate.warn(marker, message, throwable);
    }
  }

  /**
   * Error gate; suppression silences even error output for this thread when the marker's name is
   * suppressed.
   */
  @Override
  public void error(
      final Marker marker,
      final String message) {
    if (isErrorEnabled() && !isSuppressed(marker)) {
      delegate.error(marker, message);
    }
  }

  @Override
  public void error(
      final Marker marker,
      final String message,
      final Object argument) {
    if (isErrorEnabled() && !isSuppressed(marker)) {
      delegate.error(marker, message, argument);
    }
  }

  @Override
  public void error(
      final Marker marker,
      final String message,
      final Object argument1,
      final Object argument2) {
    if (isErrorEnabled() && !isSuppressed(marker)) {
      delegate.error(marker, message, argument1, argument2);
    }
  }

  @Override
  public void error(
      final Marker marker,
      final String message,
      final Object... arguments) {
    if (isErrorEnabled() && !isSuppressed(marker)) {
      delegate.error(marker, message, arguments);
    }
  }

  @Override
  public void error(
      final Marker marker,
      final String message,
      final Throwable throwable) {
    // Throwable form: the throwable goes last so the wrapped logger prints its stack trace, and a
    // disabled or suppressed call drops it without counting.
    if (isErrorEnabled() && !isSuppressed(marker)) {
      delegate.error(marker, message, throwable);
    }
  }
}
