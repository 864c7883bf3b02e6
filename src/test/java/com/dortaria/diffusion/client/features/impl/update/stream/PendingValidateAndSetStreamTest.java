/*
 * Builds an update stream whose state object is a pending validate-and-set stream holding a
 * current JSON value and its bytes. It then checks that a set which the JSON type cannot convert
 * throws and leaves get returning the value held before.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dortaria.diffusion.client.Diffusion;
import com.dortaria.diffusion.datatype.json.JSON;
import com.dortaria.diffusion.datatype.json.JSONDataType;
import com.dortaria.diffusion.io.bytes.IBytes;

import java8.util.concurrent.CompletableFuture;

import org.junit.Test;

/**
 * An update stream whose validation is still pending.
 */
public class PendingValidateAndSetStreamTest {

    @Test
    public void aSetTheDataTypeCannotConvertKeepsTheValueToBeSent() {
        final JSONDataType json = Diffusion.dataTypes().json();
        final JSON first = json.fromJsonString("{\"odds\":2}");
        // The stream takes a factory that creates its state from the stream itself. That state
        // starts with first and its serialised bytes as the value to be sent.
        final UpdateStreamImpl<JSON> stream = new UpdateStreamImpl<>(
            impl -> new PendingValidateAndSetStream<>(
                impl, new CompletableFuture<>(), new CompletableFuture<>(), json, null, null, null,
                null, first, (IBytes) json.toBytes(first)));

        try {
            // JSON has no null form, so this set is refused.
            stream.set(null);
            fail("null was converted");
        }
        catch (NullPointerException expected) {
            // the set was refused
        }

        // The refused set must not replace the held value.
        assertEquals(first, stream.get());
    }
}
