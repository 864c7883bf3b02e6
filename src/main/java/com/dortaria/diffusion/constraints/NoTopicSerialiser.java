/*
 * NoTopic has a single stateless instance, so write emits no bytes and read returns that instance
 * without consuming any input.
 */
package com.dortaria.diffusion.constraints;

import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link NoTopic} instances.
 */
final class NoTopicSerialiser extends AbstractSerialiser<NoTopic> {

    NoTopicSerialiser() {
    }

    @Override
    protected NoTopic readUnchecked(InputStream in) {

        return NoTopic.get();
    }

    @Override
    public void write(OutputStream out, NoTopic value) {
        // Only one instance
    }
}
