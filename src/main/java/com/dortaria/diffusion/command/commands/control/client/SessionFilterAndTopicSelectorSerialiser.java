/*
 * Encodes a SessionFilterAndTopicSelector as two consecutive strings, the session filter and then
 * the selector expression, and reads them back in that order.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Serialiser for {@code SessionFilterAndTopicSelector}. */
@CommandSerialiser(
        spec = "filter-and-selector",
        valueType = SessionFilterAndTopicSelector.class
)
public final class SessionFilterAndTopicSelectorSerialiser
    extends AbstractSerialiser<SessionFilterAndTopicSelector> {

    @Override
    protected SessionFilterAndTopicSelector readUnchecked(InputStream in) throws IOException {
        // The first string read is the filter and the second is the selector, matching write
        // below. Swapping the order on only one side would exchange the two fields.
        String sessionFilter = EncodedDataCodec.readString(in);
        String selectorExpression = EncodedDataCodec.readString(in);
        return new SessionFilterAndTopicSelector(sessionFilter, selectorExpression);
    }

    @Override
    public void write(OutputStream out, SessionFilterAndTopicSelector value) throws IOException {
        EncodedDataCodec.writeString(out, value.getSessionFilter());
        EncodedDataCodec.writeString(out, value.getSelectorExpression());
    }
}
