package com.dortaria.diffusion.control.registration;

import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.serialisation.Serialiser;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serialises instances of subclasses of {@link ControlRegistrationRequest}.
 * 
 */
@SuppressWarnings("javadoc")
abstract class AbstractControlRegistrationRequestSerialiser<T extends ControlRegistrationRequest<K>, K extends ControlRegistrationParameters>
    extends AbstractSerialiser<T> {

    private final Serialiser<K> keySerialiser;
    private final ConversationIdSerialiser conversationIDSerialiser;

    /**
     * Constructor.
     * 
     * @param keySerialiser
     * @param conversationIDSerialiser
     * 
     */
    AbstractControlRegistrationRequestSerialiser(
        Serialiser<K> keySerialiser,
        ConversationIdSerialiser conversationIDSerialiser) {
        this.keySerialiser = keySerialiser;
        this.conversationIDSerialiser = conversationIDSerialiser;
    }

    /**
     * This method should de-serialise all of the fields associated with this
     * message into an instance of type T. It will be called from
     * {@link #readUnchecked(InputStream)}. The features of that instance
     * available to this method have been de-serialised into parameters.
     * 
     * @param inputStream
     * @param parameters
     * @param conversationID
     * @return
     * @throws IOException
     */
    protected abstract T completeRead(
        InputStream inputStream,
        K parameters,
        ConversationId conversationID) throws IOException;

    /**
     * This method is responsible for calling {@link #completeRead}
     * in a way that suppresses the need for subclasses to be aware of the
     * process of completely serialising a {@link ControlRegistrationRequest}
     * 
     * {@inheritDoc}
     */
    @Override
    public final T readUnchecked(InputStream is) throws IOException {
        // The parameters come before the conversation id on the wire, matching write. Swapping the
        // order on one side alone would misread every request.
        K parameters = keySerialiser.read(is);
        ConversationId conversationID = conversationIDSerialiser.read(is);

        // The stream is now positioned after both fields. Subclasses read any extra fields from
        // it, though the shown subclasses read none.
        return completeRead(is, parameters, conversationID);
    }

    /**
     * {@inheritDoc}
     * 
     * @throws IOException
     */
    @Override
    public void write(OutputStream os, T request) throws IOException {
        // Subclasses that override write must call this first, so the layout stays parameters,
        // conversation id, then their own fields.
        keySerialiser.write(os, request.getParameters());
        conversationIDSerialiser.write(os, request.getConversationID());
    }
}
