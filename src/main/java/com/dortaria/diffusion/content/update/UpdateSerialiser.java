/*
 * Reads and writes a content update as three fields in a fixed order: a type byte, which is always
 * written as zero, then an action byte, then the content through the injected content serialiser.
 * ACTION_CONVERTER maps actions to bytes in both directions, so reading reverses writing.
 */
package com.dortaria.diffusion.content.update;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.annotations.CommandSerialiser;
import com.dortaria.diffusion.content.ContentSerialiser;
import com.dortaria.diffusion.content.update.ContentUpdate.Action;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The serializer for Update interface.
 * 
 */
@SuppressWarnings("javadoc")
@CommandSerialiser(
    spec = "update",
    valueType = Update.class
)
public class UpdateSerialiser
    extends AbstractSerialiser<Update> {

    /**
     * Each action maps to exactly one byte and back, and these bytes are the wire form, so
     * changing a value breaks reading of data written under the old mapping; for example, REPLACE
     * is written as 0x01, and 0x01 is read back as REPLACE.
     */
    private static final EnumConverter<Action> ACTION_CONVERTER =
        new EnumConverter.Builder<>(Action.class)
            .bimap((byte) 0x00, Action.UPDATE)
            .bimap((byte) 0x01, Action.REPLACE)
            .bimap((byte) 0x02, Action.APPLY)
            .build();

    /**
     * Used by both read and write for the content that follows the two leading bytes.
     */
    private final ContentSerialiser theContentSerialiser;

    public UpdateSerialiser(ContentSerialiser contentSerialiser) {
        theContentSerialiser = contentSerialiser;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Update readUnchecked(InputStream is) throws IOException {
        // The only known content update type.
        EncodedDataCodec.readByte(is);
        // The control message action.
        byte actionByte = EncodedDataCodec.readByte(is);
        // The content
        Content content = theContentSerialiser.read(is);

        // The action byte is converted with the same map that write uses, so a round trip keeps
        // the action.
        return new ContentUpdate(ACTION_CONVERTER.fromByte(actionByte), content);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(OutputStream os, Update update) throws IOException {
        // The only known content update type.
        EncodedDataCodec.writeByte(os, (byte) 0x00);

        // The update action.
        ContentUpdate contentUpdate = (ContentUpdate) update;
        // The cast above means only ContentUpdate instances can be written; any other Update
        // implementation fails with a ClassCastException.
        byte actionByte = ACTION_CONVERTER.toByte(contentUpdate.getAction());
        // This must come after the type byte and before the content, matching the order in which
        // readUnchecked consumes them.
        EncodedDataCodec.writeByte(os, actionByte);

        // The content.
        theContentSerialiser.write(os, contentUpdate.getContent());
    }
}
