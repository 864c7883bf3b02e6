/*
 * Reports a slow multiplexer cycle as a single info-level log entry; it holds no state, so the
 * shared INSTANCE can serve every recorder.
 */
package com.dortaria.diffusion.multiplexer.impl;

import com.dortaria.diffusion.logs.i18n.I18nLogger;

import org.slf4j.Logger;

/**
 * Basic implementation of reporting events to the log.
 */
public class LoggingMultiplexerReporter implements MultiplexerReporter {

  /**
   * Instance.
   */
  public static final LoggingMultiplexerReporter INSTANCE = new LoggingMultiplexerReporter();

  private static final Logger LOG = I18nLogger.getLogger(LoggingMultiplexerReporter.class);

  /**
   * {@inheritDoc}
   */
  @Override
  public void reportSlowCycle(long cycleDuration, int eventsHandled, long averageEventDuration,
      int clientsHandled, long threshold) {
    // The key is resolved by the i18n logger, with arguments in signature order: duration, events,
    // average event time, clients, threshold.
    LOG.info("MULTIPLEXER_LATENCY_WARNING", cycleDuration, eventsHandled, averageEventDuration, clientsHandled,
        threshold);
  }
}
