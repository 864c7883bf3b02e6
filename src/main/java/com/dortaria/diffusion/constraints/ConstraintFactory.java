/*
 * Serves as the public entry point for building update constraints. It returns shared singletons
 * for no topic and no value, a Locked built from a session lock's name and sequence, and a new
 * empty PartialJSONImpl. value() builds a BinaryValue holding the value serialised by the data
 * type registered for that value's runtime class.
 */
package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.datatype.DataTypes;

import java8.util.Objects;

/**
 * Implementation of update constraint factory.
 *
 */
public final class ConstraintFactory implements UpdateConstraint.Factory {

    private final DataTypes dataTypes;

    /**
     * Constructor.
     *
     * @param dataTypes used to serialise values
     */
    public ConstraintFactory(DataTypes dataTypes) {
        this.dataTypes = dataTypes;
    }

    @Override
    public UpdateConstraint.PartialJSON jsonValue() {
        return new PartialJSONImpl(dataTypes);
    }

    @Override
    public UpdateConstraint locked(Session.SessionLock lock) {
        return new Locked(lock);
    }

    @Override
    public UpdateConstraint noTopic() {
        return NoTopic.get();
    }

    @Override
    public UpdateConstraint noValue() {
        return NoValue.get();
    }

    @Override
    public <V> UpdateConstraint value(V value) {
        // The runtime class, not the declared type parameter, picks the data type. A null value
        // throws NullPointerException with the message "value is null".
        final Class clazz = Objects.requireNonNull(value, "value is null").getClass();
        return new BinaryValue(dataTypes.getByClass(clazz).toBytes(value));
    }
}
