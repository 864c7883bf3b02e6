package com.dortaria.diffusion.topics.update;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.control.topics.TopicUpdateControl;
import com.dortaria.diffusion.command.ErrorReasonException;

/**
 * The result of an update.
 */
public enum UpdateResult {

    /**
     * Successful update.
     */
    SUCCESS(null),

    /**
     * The update was rejected because the new value was not compatible with the
     * topic's type, or was badly formed.
     *
     * @see TopicUpdateControl#INCOMPATIBLE_UPDATE
     */
    INCOMPATIBLE_UPDATE(TopicUpdateControl.INCOMPATIBLE_UPDATE),

    /**
     * There was a problem processing the update.
     *
     * @see TopicUpdateControl#UPDATE_FAILED
     */
    UPDATE_FAILED(TopicUpdateControl.UPDATE_FAILED),

    /**
     * The user supplied updater was not valid.
     *
     * @see TopicUpdateControl#INVALID_UPDATER
     */
    INVALID_UPDATER(TopicUpdateControl.INVALID_UPDATER),

    /**
     * The topic was not found.
     *
     * @see TopicUpdateControl#MISSING_TOPIC
     */
    MISSING_TOPIC(TopicUpdateControl.MISSING_TOPIC),

    /**
     * An exclusive Update Source was already registered for the topic.
     *
     * @see TopicUpdateControl#EXCLUSIVE_UPDATER_CONFLICT
     */
    EXCLUSIVE_UPDATER_CONFLICT(TopicUpdateControl.EXCLUSIVE_UPDATER_CONFLICT),

    /**
     * The update was a delta but the topic has no previous value.
     *
     * @see TopicUpdateControl#DELTA_WITHOUT_VALUE
     */
    DELTA_WITHOUT_VALUE(TopicUpdateControl.DELTA_WITHOUT_VALUE),

    /**
     * The update failed because of a cluster re-partition.
     */
    CLUSTER_REPARTITION(ErrorReason.CLUSTER_REPARTITION),

    /**
     * The update failed because of an incompatible state.
     */
    INCOMPATIBLE_STATE(ErrorReason.INCOMPATIBLE_STATE),

    /**
     * The update did not satisfy a constraint.
     */
    UNSATISFIED_CONSTRAINT(ErrorReasonException.UNSATISFIED_CONSTRAINT),

    /**
     * The update stream was not valid.
     */
    INVALID_UPDATE_STREAM(ErrorReasonException.INVALID_UPDATE_STREAM);

    /**
     * This is null for SUCCESS. For every other constant it is the matching callback reason.
     */
    private final ErrorReason reason;

    /**
     * Wire codes come from the serialiser tables, not from ordinals. Reordering constants does not
     * change the encoding, but each new constant must appear in every table, mapped or unmapped.
     */
    UpdateResult(ErrorReason errorReason) {
        reason = errorReason;
    }

    /**
     * @return whether the result represents an error
     */
    public boolean isError() {
        // Only SUCCESS is a non-error. Protocol 5 uses this to decide whether to write a code
        // byte.
        return this != SUCCESS;
    }

    /**
     * @return Equivalent control callback ErrorReason
     */
    public ErrorReason getError() {
        // Returns null for SUCCESS, so callers must check isError first.
        return reason;
    }
}
