package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.session.Session;

/**
 * A condition that a topic must meet for an update to be applied.
 */
public interface UpdateConstraint {

    /**
     * @param constraint another constraint
     * @return a constraint met when both this and the other are met
     */
    UpdateConstraint and(UpdateConstraint constraint);

    /**
     * Makes constraints.
     */
    interface Factory {

        /**
         * @param lock a session lock
         * @return a constraint met while the session holds the lock
         */
        UpdateConstraint locked(Session.SessionLock lock);

        /**
         * @param value a value
         * @param <V> the value type
         * @return a constraint met while the topic has that value
         */
        <V> UpdateConstraint value(V value);

        /**
         * @return a constraint met while the topic has no value
         */
        UpdateConstraint noValue();

        /**
         * @return a constraint met while there is no topic at the path
         */
        UpdateConstraint noTopic();

        /**
         * @return a constraint on parts of a JSON topic's value, met by any value until parts
         *         are named
         */
        PartialJSON jsonValue();
    }

    /**
     * A constraint on parts of a JSON value, named by JSON pointer.
     */
    interface PartialJSON extends UpdateConstraint {

        /**
         * @param pointer a JSON pointer
         * @param valueClass the class of the value: String, Long or Double
         * @param value the value the part must have
         * @param <V> the value type
         * @return a constraint that also requires the part to have the value
         */
        <V> PartialJSON with(String pointer, Class<V> valueClass, V value);

        /**
         * @param pointer a JSON pointer
         * @return a constraint that also requires the part to be absent
         */
        PartialJSON without(String pointer);
    }
}
