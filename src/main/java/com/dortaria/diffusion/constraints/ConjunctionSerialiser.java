/*
 * Writes a Conjunction as a collection of its member constraints, each encoded by the shared
 * UpdateConstraintSerialiser. Reading gathers them back, in the same order, into an ArrayList for
 * the deserialisation constructor.
 */
package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Serialiser for {@link Conjunction} instances.
 */
final class ConjunctionSerialiser extends AbstractSerialiser<Conjunction> {

    private final UpdateConstraintSerialiser constraintSerialiser;

    ConjunctionSerialiser(
            UpdateConstraintSerialiser constraintSerialiser) {

        this.constraintSerialiser = constraintSerialiser;
    }

    @Override
    protected Conjunction readUnchecked(InputStream in)
            throws IOException {

        // Rebuilding through the collection constructor keeps the read order and does not run the
        // satisfiability check again.
        return new Conjunction(
            readCollection(in, ArrayList::new, constraintSerialiser));
    }

    @Override
    public void write(OutputStream out, Conjunction value)
            throws IOException {

        writeCollection(out, constraintSerialiser, value.getConstraints());
    }
}
