/*
 * Writes a MessageQueuePolicy as a boolean conflation flag, a throttler-type byte mapped through
 * ThrottleClientQueueRequestSerialiser's converter, and a 32-bit limit, and maps those three
 * values back to one of MessageQueuePolicyImpl's factory results on read.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.features.control.clients.MessageQueuePolicy;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialiser for {@link MessageQueuePolicy} instances.
 */
@CommandSerialiser(
        spec = "message-queue-policy",
        valueType = MessageQueuePolicy.class
)
public final class MessageQueuePolicySerialiser extends AbstractSerialiser<MessageQueuePolicy> {
    @Override
    protected MessageQueuePolicy readUnchecked(InputStream input) throws IOException {
        final boolean conflated = EncodedDataCodec.readBoolean(input);
        final MessageQueuePolicy.ThrottlerType throttlerType =
                ThrottleClientQueueRequestSerialiser.THROTTLER_TYPE_CONVERTER.fromByte(EncodedDataCodec.readByte(input));
        // All three fields are read before any decision so the stream stays aligned for whatever
        // follows.
        final int throttlingLimit = EncodedDataCodec.readInt32(input);

        // Example: reading false, any type and a limit of 10 gives the unconstrained policy, which
        // has UNTHROTTLED and limit 0; the type and limit read are ignored.
        if (!conflated) {
            return MessageQueuePolicyImpl.unconstrained();
        }

        return MessageQueuePolicyImpl.createThrottled(throttlerType, throttlingLimit);
    }

    @Override
    public void write(OutputStream output, MessageQueuePolicy value) throws IOException {
        EncodedDataCodec.writeBoolean(output, value.isConflated());
        EncodedDataCodec.writeByte(output, ThrottleClientQueueRequestSerialiser.THROTTLER_TYPE_CONVERTER.toByte(value.getThrottlerType()));
        EncodedDataCodec.writeInt32(output, value.getThrottlingLimit());
    }
}
