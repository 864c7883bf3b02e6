package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link Unconstrained} instances.
 */
final class UnconstrainedSerialiser extends AbstractSerialiser<Unconstrained> {

    UnconstrainedSerialiser() {
    }

    @Override
    protected Unconstrained readUnchecked(InputStream in) {

        // Nothing is read because write emits no bytes; the singleton is returned.
        return Unconstrained.get();
    }

    @Override
    public void write(OutputStream out, Unconstrained value) {
        // Only one instance - no need to serialise
    }
}
