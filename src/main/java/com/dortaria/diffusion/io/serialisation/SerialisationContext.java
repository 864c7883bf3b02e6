package com.dortaria.diffusion.io.serialisation;

/**
 * Provides the serialiser instances, each built once with the serialisers it depends on.
 */
public interface SerialisationContext {

    /**
     * @return the instance of the given serialiser class
     */
    <T> T getInstance(Class<T> type);
}
