package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.session.SessionException;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;

import java8.util.Optional;
import java8.util.concurrent.CompletableFuture;

/**
 * Session feature that allows the session to modify or create topics.
 */
public interface TopicUpdate extends Feature {

    /**
     * Initiates a request to perform a JSON Patch operation on a topic.
     *
     * @param topicPath the path of the topic on which the operation is to be
     * performed.
     * @param patchInstructions JSON content describing the operation to
     * perform.
     * @return a {@link CompletableFuture} that completes when the request
     * completes. If the request fails the future will complete
     * exceptionally, for example with an {@link InvalidPatchException} or
     * {@link FailedPatchException}.
     */
    CompletableFuture<JsonPatchResult> applyJsonPatch(
        String topicPath,
        String patchInstructions);

    /**
     * Initiates a request to perform a JSON Patch operation on a topic,
     * subject to a constraint.
     *
     * @param topicPath the path of the topic on which the operation is to be
     * performed.
     * @param patchInstructions JSON content describing the operation to
     * perform.
     * @param constraint the constraint that must be satisfied to perform the
     * patch.
     * @return a {@link CompletableFuture} that completes when the request
     * completes. If the request fails the future will complete
     * exceptionally, for example with an {@link InvalidPatchException} or
     * {@link FailedPatchException}.
     */
    CompletableFuture<JsonPatchResult> applyJsonPatch(
        String topicPath,
        String patchInstructions,
        UpdateConstraint constraint);

    /**
     * Result from a JSON Patch operation.
     */
    interface JsonPatchResult {

        /**
         * If the patch did not succeed this may be present to indicate the
         * failing operation.
         *
         * @return the index of the failed operation.
         */
        Optional<Integer> failedOperation();
    }

    /**
     * Exception thrown when a JSON patch operation fails.
     */
    final class FailedPatchException extends SessionException {

        /**
         * Keep this value fixed. Changing it makes instances serialised under the old value fail
         * to deserialise with InvalidClassException.
         */
        private static final long serialVersionUID = 971807945449944880L;

        /**
         * Constructor.
         *
         * @param message the exception message.
         */
        public FailedPatchException(String message) {
            // This goes through the two-argument constructor with no cause, so both constructors
            // build the exception the same way.
            this(message, null);
        }

        /**
         * Constructor.
         *
         * @param message the exception message.
         * @param cause underlying cause.
         */
        public FailedPatchException(String message, Throwable cause) {
            // The message and cause are passed to SessionException unchanged.
            super(message, cause);
        }
    }

    /**
     * Exception thrown when a JSON patch operation fails due to an invalid
     * patch.
     */
    final class InvalidPatchException extends SessionException {

        /**
         * The same rule as in FailedPatchException applies: keep this value fixed, since it is
         * part of this class's serial form.
         */
        private static final long serialVersionUID = 2814596011838820640L;

        /**
         * Constructor.
         *
         * @param message the exception message.
         */
        public InvalidPatchException(String message) {
            // Callers tell a malformed patch apart from one that could not be applied by catching
            // this class rather than FailedPatchException. The two must therefore stay separate
            // types.
            this(message, null);
        }

        /**
         * Constructor.
         *
         * @param message the exception message.
         * @param cause underlying cause.
         */
        public InvalidPatchException(String message, Throwable cause) {
            // The message and cause are passed to SessionException unchanged.
            super(message, cause);
        }
    }

    /**
     * Sends a request to the server to create and set a topic.
     *
     * @param topicPath the path of the topic on which the operation is to be
     * performed.
     * @param topicSpecification the specification of the topic to be added if
     * the topic doesn't exist yet.
     * @param valueClass the class of the value the topic is set to.
     * @param value the value that is set on the topic
     * @param <T> the type of value
     * @return a {@link CompletableFuture} that completes when the request
     * completes. If the request fails the future will complete exceptionally
     * with an exception with further details
     */
    <T> CompletableFuture<TopicCreationResult> addAndSet(
        String topicPath,
        TopicSpecification topicSpecification,
        Class<T> valueClass,
        T value);

    /**
     * Sends a request to the server to create and set a topic, subject to a
     * constraint.
     *
     * @param topicPath the path of the topic on which the operation is to be
     * performed.
     * @param topicSpecification the specification of the topic to be added if
     * the topic doesn't exist yet.
     * @param valueClass the class of the value the topic is set to.
     * @param value the value that is set on the topic
     * @param constraint the constraint that must be satisfied
     * @param <T> the type of value
     * @return a {@link CompletableFuture} that completes when the request
     * completes. If the request fails the future will complete exceptionally
     * with an exception with further details
     */
    <T> CompletableFuture<TopicCreationResult> addAndSet(
        String topicPath,
        TopicSpecification topicSpecification,
        Class<T> valueClass,
        T value,
        UpdateConstraint constraint);

    /**
     * Creates an update stream to set values to a topic.
     *
     * @param topicPath the path of the topic on which the operation is to be
     * performed.
     * @param topicSpecification the specification of the topic to add if the
     * topic doesn't exist.
     * @param valueClass the class of the value the topic is set to.
     * @param <T> the type of value
     * @return the update stream
     */
    <T> UpdateStream<T> createUpdateStream(
        String topicPath,
        TopicSpecification topicSpecification,
        Class<T> valueClass);

    /**
     * Creates an update stream to set values to a topic, subject to a
     * constraint.
     *
     * @param topicPath the path of the topic on which the operation is to be
     * performed.
     * @param topicSpecification the specification of the topic to add if the
     * topic doesn't exist.
     * @param valueClass the class of the value the topic is set to.
     * @param constraint the constraint that must be satisfied for the stream
     *     to set values.
     * @param <T> the type of value
     * @return the update stream
     */
    <T> UpdateStream<T> createUpdateStream(
        String topicPath,
        TopicSpecification topicSpecification,
        Class<T> valueClass,
        UpdateConstraint constraint);

    /**
     * Creates an update stream to set values to a topic.
     *
     * @param topicPath the path of the topic to update.
     * @param valueClass the class of the value the topic is set to.
     * @param <T> the type of value
     * @return the update stream
     */
    <T> UpdateStream<T> createUpdateStream(String topicPath,
        Class<T> valueClass);

    /**
     * Creates an update stream to set values to a topic, subject to a
     * constraint.
     *
     * @param topicPath the path of the topic to update.
     * @param valueClass the class of the value the topic is set to.
     * @param constraint the constraint that must be satisfied for the stream
     *     to set values.
     * @param <T> the type of value
     * @return the update stream
     */
    <T> UpdateStream<T> createUpdateStream(
        String topicPath,
        Class<T> valueClass,
        UpdateConstraint constraint);

    /**
     * Sets a topic value.
     *
     * @param topicPath the path of the topic to set.
     * @param valueClass the class of the value the topic is set to.
     * @param value the value that the topic should be set to.
     * @param <T> the type of value
     * @return the completion stage is informed when the request has completed.
     */
    <T> CompletableFuture<?> set(
        String topicPath,
        Class<T> valueClass,
        T value);

    /**
     * Sets a topic value, subject to a constraint.
     *
     * @param topicPath the path of the topic to set.
     * @param valueClass the class of the value the topic is set to.
     * @param value the value that the topic should be set to.
     * @param constraint the constraint that must be satisfied to set the
     *     value.
     * @param <T> the type of value
     * @return the completion stage is informed when the request has completed.
     */
    <T> CompletableFuture<?> set(
        String topicPath,
        Class<T> valueClass,
        T value,
        UpdateConstraint constraint);
}
