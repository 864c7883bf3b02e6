package com.dortaria.diffusion.multiplexer.diagnostics;

/**
 * The fields of a multiplexer client's diagnostic report.
 */
public enum SessionFields {
    ID,
    TYPE,
    DESCRIPTION,
    REQUIRES_PROCESSING,
    MQ_SIZE,
    MQ_LARGEST,
    MQ_SEQUENCE,
    RECOVERY_BUFFER_SIZE,
    MESSAGE_CHANNEL
}
