package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link NoValue} instances.
 */
final class NoValueSerialiser extends AbstractSerialiser<NoValue> {

    NoValueSerialiser() {
    }

    @Override
    protected NoValue readUnchecked(InputStream in) {

        // Nothing is read because write emits no bytes; the singleton is returned.
        return NoValue.get();
    }

    @Override
    public void write(OutputStream out, NoValue value) {
        // Only one instance - no need to serialise
    }
}
