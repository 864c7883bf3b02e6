package com.dortaria.diffusion.client.features.control.topics;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.topics.TopicSelector;
import com.dortaria.diffusion.datatype.Bytes;

/**
 * Updates topics through updaters, and the error reasons of updates.
 */
public interface TopicUpdateControl {

    // 5XX - Topic update

    /** The topic to update does not exist. */
    ErrorReason MISSING_TOPIC = new ErrorReason(500, "The topic does not exist");

    /** The update failed. */
    ErrorReason UPDATE_FAILED = new ErrorReason(501, "The update failed");

    /** The update is of a kind the topic does not take. */
    ErrorReason INCOMPATIBLE_UPDATE = new ErrorReason(502, "The update is incompatible with the topic");

    /** The updater is no longer active. */
    ErrorReason INVALID_UPDATER = new ErrorReason(503, "The updater is not active");

    /** A delta was sent to a topic that has no value. */
    ErrorReason DELTA_WITHOUT_VALUE = new ErrorReason(504, "A delta was sent to a topic with no value");

    /** Another session is the exclusive updater of the topic. */
    ErrorReason EXCLUSIVE_UPDATER_CONFLICT =
        new ErrorReason(505, "Another session is the exclusive updater of the topic");

    /**
     * Updates topics with bytes.
     */
    interface Updater {

        /**
         * @param topicPath the topic's path
         * @param data the new value
         * @param callback notified of the outcome
         * @throws SessionClosedException if the session is closed
         */
        void update(String topicPath, Bytes data, UpdateCallback callback);

        /**
         * @param topicPath the topic's path
         * @param data the new value
         * @param context handed back to the callback
         * @param callback notified of the outcome
         * @param <C> the context type
         * @throws SessionClosedException if the session is closed
         */
        <C> void update(String topicPath, Bytes data, C context, UpdateContextCallback<C> callback);

        /**
         * @param valueType the class of the values
         * @param <V> the value type
         * @return an updater of values of that class
         */
        <V> ValueUpdater<V> valueUpdater(Class<V> valueType);

        /**
         * Notified of an update's outcome.
         */
        interface UpdateCallback {

            /**
             * Notifies that the update was applied.
             */
            void onSuccess();

            /**
             * @param errorReason why the update failed
             */
            void onError(ErrorReason errorReason);
        }

        /**
         * Notified of an update's outcome, with the update's context.
         *
         * @param <C> the context type
         */
        interface UpdateContextCallback<C> {

            /**
             * @param context the context passed with the update
             */
            void onSuccess(C context);

            /**
             * @param context the context passed with the update
             * @param errorReason why the update failed
             */
            void onError(C context, ErrorReason errorReason);
        }
    }

    /**
     * Updates topics with values of one type, sending deltas from the values it last set.
     *
     * @param <V> the value type
     */
    interface ValueUpdater<V> {

        /**
         * @param topicPath the topic's path
         * @param value the new value
         * @param callback notified of the outcome
         * @throws SessionClosedException if the session is closed
         */
        void update(String topicPath, V value, Updater.UpdateCallback callback);

        /**
         * @param topicPath the topic's path
         * @param value the new value
         * @param context handed back to the callback
         * @param callback notified of the outcome
         * @param <C> the context type
         * @throws SessionClosedException if the session is closed
         */
        <C> void update(String topicPath, V value, C context, Updater.UpdateContextCallback<C> callback);

        /**
         * @param topicPath the topic's path
         * @return the value last set on the topic, or null
         */
        V getCachedValue(String topicPath);

        /**
         * @param selector selects the topics whose values are forgotten
         */
        void removeCachedValues(TopicSelector selector);

        /**
         * @param topicPath the topic whose value is forgotten
         */
        void removeCachedValues(String topicPath);
    }

    /**
     * A source of updates for a branch of the topic tree, made active or standby by the server.
     */
    interface UpdateSource {

        /**
         * @param topicPath the branch's path
         * @param registration removes the source when closed
         */
        void onRegistered(String topicPath, Registration registration);

        /**
         * @param topicPath the branch's path
         * @param updater updates the branch's topics while the source is active
         */
        void onActive(String topicPath, Updater updater);

        /**
         * @param topicPath the branch's path
         */
        void onStandby(String topicPath);

        /**
         * @param topicPath the branch's path
         */
        void onClose(String topicPath);

        /**
         * @param topicPath the branch's path
         * @param errorReason why the source failed
         */
        void onError(String topicPath, ErrorReason errorReason);
    }
}
