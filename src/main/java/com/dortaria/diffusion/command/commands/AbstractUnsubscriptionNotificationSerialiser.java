package com.dortaria.diffusion.command.commands;

import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This extended serialiser is to handle the differences in unsubscription notifications
 * between Protocol 5, 9 and 14.
 *
 * All extensions of this abstract class should have a name corresponding to
 * the protocol to which they correspond i.e. 'Protocol5UnsubscriptionNotificationSerialiser'.
 *
 * Each will feature an instance of {@link EnumConverter} which will map
 * byte values to enumerations based on the supported unsubscription options in the
 * corresponding protocol.
 */
abstract class AbstractUnsubscriptionNotificationSerialiser
extends AbstractSerialiser<UnsubscriptionNotification> {
    /**
     * This converter is the only thing that differs between the protocol subclasses; the byte
     * layout is the same for all of them.
     */
    final private EnumConverter<Topics.UnsubscribeReason> reasonConverter;

    /**
     * Constructor.
     */
    AbstractUnsubscriptionNotificationSerialiser(EnumConverter<Topics.UnsubscribeReason> reasonConverter) {
        super();
        this.reasonConverter = reasonConverter;

    }

    /**
     * Wire layout: a 32-bit topic ID followed by one reason byte. write() must keep the same
     * order.
     */
    @Override
    final protected UnsubscriptionNotification readUnchecked(InputStream in) throws IOException {
        final int topicId = EncodedDataCodec.readInt32(in);
        final Topics.UnsubscribeReason reason = reasonConverter.fromByte(EncodedDataCodec.readByte(in));

        return new UnsubscriptionNotification(topicId, reason);
    }

    @Override
    final public void write(
        OutputStream out,
        UnsubscriptionNotification value) throws IOException {

        EncodedDataCodec.writeInt32(out, value.getTopicId());
        // The converter need not map both ways. Under Protocol 5, AUTHORIZATION is written as 1
        // and reads back as CONTROL, so a write followed by a read can change the reason.
        EncodedDataCodec.writeByte(out, reasonConverter.toByte(value.getReason()));
    }
}
