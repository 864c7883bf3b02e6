package com.dortaria.diffusion.logs.i18n;

/**
 * Counts the messages logged under one message id, by level.
 */
public interface LogCounter {

    void incrementTrace();

    void incrementDebug();

    void incrementInfo();

    void incrementWarn();

    void incrementError();
}
