package com.dortaria.diffusion.message;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.command.sender.ServiceException;
import com.dortaria.diffusion.comms.connection.ConnectionInfo;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.io.bytes.ByteBufferIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.io.bytes.IBytesInputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStream;
import com.dortaria.diffusion.io.bytes.IBytesOutputStreamImpl;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.WriteSerialiser;
import com.dortaria.diffusion.utils.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Abstract superclass of service messages.
 *
 */
public abstract class ServiceMessage implements InternalMessage {

    /**
     * Service request messages are sent to initiate some kind of service
     * function.
     */
    public static class ServiceRequestMessage extends ServiceMessage {

        /**
         * Constructor.
         *
         * @param data the data for the message.
         */
        protected ServiceRequestMessage(IBytes data) {
            super(data);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final byte getMessageType() {
            // The message type is written as a single byte ahead of the body, so requests,
            // responses and errors must keep the distinct codes 0, 1 and 2.
            return 0;
        }
    }

    /**
     * A service error message is sent in response to a service request that
     * could not be processed.
     */
    private static final class ServiceErrorMessage extends ServiceMessage {

        /**
         * Constructor.
         *
         * @param content the message content.
         */
        private ServiceErrorMessage(IBytes content) {
            super(content);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public byte getMessageType() {
            // Error type code; must stay distinct from the request code 0 and the response code 1.
            return 2;
        }
    }

    /**
     * A service response message is sent in response to a service request.
     */
    private static final class ServiceResponseMessage extends ServiceMessage {

        /**
         * Constructor.
         *
         * @param content the message content.
         */
        private ServiceResponseMessage(IBytes content) {
            super(content);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public byte getMessageType() {
            // Response type code; must stay distinct from the request code 0 and the error code 2.
            return 1;
        }
    }

    /**
     * The data that makes up the body of this service message. It consists of
     * the service ID, the conversation ID and the service specific request or
     * response contents.
     */
    private final IBytes data;

    /**
     * Constructor.
     *
     * @param data the data that makes up the entire body of this service
     *             message.
     */
    protected ServiceMessage(IBytes data) {
        // The body must begin with the int32 service ID and then the int64 conversation ID,
        // because toString reads those two fields in that order.
        this.data = data;
    }

    /**
     * Create a new error message for the given service, conversation and reason
     * with the given additional message.
     *
     * @param serviceId the ID of the service that produced the error.
     * @param conversationId the ID of the conversation that was originally
     * requested.
     * @param reason the reason code describing the nature of the error.
     * @param errorMessage a more specific human readable message providing
     * context to the error.
     * @return the new error message.
     */
    public static final ServiceMessage createError(int serviceId,
            long conversationId,
            ErrorReason reason,
            String errorMessage) {
        IBytesOutputStream baos = new IBytesOutputStreamImpl(128);
        try {
            // Error layout is service ID, conversation ID, text, then reason code. The first two
            // match serialise, so parseServiceId, parseConversationId and toString also work on
            // error bodies.
            EncodedDataCodec.writeInt32(baos, serviceId);
            EncodedDataCodec.writeInt64(baos, conversationId);
            EncodedDataCodec.writeString(baos, errorMessage);
            EncodedDataCodec.writeInt32(baos, reason.getReasonCode());
        }
        catch (IOException e) {
            // The checked IOException is rethrown as a ServiceException, so callers of createError
            // need not declare it.
            throw new ServiceException("Failed to serialise service error "
                + "message", e);
        }
        return new ServiceErrorMessage(baos.toIBytes());
    }

    /**
     * Create a new request message for the given service, conversation ID and
     * request contents.
     *
     * @param serviceId the ID of the service to whom the request is addressed.
     * @param conversationId the ID of the conversation for the request.
     * @param serialiser the serialiser that should be used to serialise the
     * given request contents.
     * @param content the content of the request in the form expected by the
     * given serialiser.
     * @return the new request message.
     */
    public static final <C> ServiceRequestMessage createRequest(int serviceId,
            long conversationId,
            WriteSerialiser<? super C> serialiser,
            C content) {
        // Requests and responses share the layout from serialise; only the type byte written by
        // write differs.
        return new ServiceRequestMessage(serialise(serviceId,
            conversationId,
            serialiser,
            content));
    }

    /**
     * Create a new response message for the given service, conversation ID and
     * response contents.
     *
     * @param serviceId the ID of the service that produced the response.
     * @param conversationId the ID of the conversation for the response.
     * @param serialiser the serialiser that should be used to serialise the
     * given response contents.
     * @param content the content of the response in the form expected by the
     * given serialiser.
     * @return the new response message.
     */
    public static final <C> ServiceMessage createResponse(int serviceId,
            long conversationId,
            WriteSerialiser<? super C> serialiser,
            C content) {
        return new ServiceResponseMessage(serialise(serviceId,
            conversationId,
            serialiser,
            content));
    }

    /**
     * Parse the given input stream to extract the conversation ID from the
     * given stream that is assumed to be a service message.
     *
     * @param is the stream from which the conversation ID should be taken.
     * @return the parsed conversation ID.
     * @throws ParseMessageException if the conversation ID cannot be parsed.
     */
    public static final long parseConversationId(InputStream is) throws ParseMessageException {
        try {
            // The conversation ID follows the service ID in the body, so parseServiceId must first
            // be called on the same stream.
            return EncodedDataCodec.readInt64(is);
        }
        catch (IOException e) {
            throw new ParseMessageException("Failed to parse conversation ID", e);
        }
    }

    /**
     * Create a new service error message from the given buffer.
     *
     * @param buffer the buffer containing the error message.
     * @return an error message.
     */
    public static final ServiceMessage parseServiceError(ByteBuffer buffer) {
        // The type reported by the result comes from the class chosen here, never from the buffer
        // contents.
        return new ServiceErrorMessage(ByteBufferIBytes.wrapBuffer(buffer));
    }

    /**
     * Parse the given input stream to extract the service ID from the given
     * stream that is assumed to be a service message.
     *
     * @param is the stream from which the service ID should be taken.
     * @return the parsed service ID.
     * @throws ParseMessageException if the service ID cannot be parsed.
     */
    public static final int parseServiceId(InputStream is) throws ParseMessageException {
        try {
            // The service ID is the first field of every body built by serialise or createError.
            return EncodedDataCodec.readInt32(is);
        }
        catch (IOException e) {
            throw new ParseMessageException("Failed to parse service ID", e);
        }
    }

    /**
     * Create a new service request message from the given buffer.
     *
     * @param buffer the buffer containing the request message.
     * @return a service request message.
     */
    public static final ServiceMessage parseServiceRequest(ByteBuffer buffer) {
        return new ServiceRequestMessage(ByteBufferIBytes.wrapBuffer(buffer));
    }

    /**
     * Create a new service response message from the given buffer.
     *
     * @param buffer the buffer containing the response message.
     * @return a service response message.
     */
    public static final ServiceMessage parseServiceResponse(ByteBuffer buffer) {
        return new ServiceResponseMessage(ByteBufferIBytes.wrapBuffer(buffer));
    }

    /**
     * Serialise the given service message information to an IBytes.
     *
     * @param serviceId the ID of the service to whom the message is addressed.
     * @param conversationId the ID of the conversation that the message is
     * part of.
     * @param serialiser the serialiser to serialise the content of the message.
     * @param content the content of the message to serialise.
     * @return the serialised bytes for the message.
     */
    protected static final <C> IBytes serialise(int serviceId,
        long conversationId,
        WriteSerialiser<? super C> serialiser,
        C content) {
        IBytesOutputStream os = new IBytesOutputStreamImpl();
        try {
            // The order must match the readers: parseServiceId first, then parseConversationId,
            // then the service-specific content.
            EncodedDataCodec.writeInt32(os, serviceId);
            EncodedDataCodec.writeInt64(os, conversationId);
            serialiser.write(os, content);
        }
        catch (IOException e) {
            throw new ServiceException("Failed to serialise service message", e);
        }
        return os.toIBytes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int bodySize() {
        // Excludes the type byte, so write emits bodySize() + 1 bytes.
        return data.length();
    }

    public final IBytes getBody() {
        return data;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int size(ConnectionInfo connectionInfo) {
        // Ignores the connection, and equals the body size without the type byte.
        return bodySize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        try {
            IBytesInputStream ds = data.newInputStream();
            int serviceId = parseServiceId(ds);
            // Read after the service ID, matching the order in which serialise wrote them.
            long conversationId = parseConversationId(ds);
            return MessageTypes.getMessageTypeName(getMessageType()) + " service id="
                + serviceId
                + " cid="
                + conversationId;
        }
        catch (ParseMessageException e) {
            // A malformed body is reported in the string rather than thrown, so toString stays
            // usable when logging bad messages.
            return "Bad service message: " + e.getMessage();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void write(ByteBuffer buffer, ConnectionInfo connectionInfo) {
        // There is a type byte then the body with no length field, so the buffer needs bodySize()
        // + 1 bytes remaining. Otherwise put throws BufferOverflowException.
        buffer.put(getMessageType());
        data.copyTo(buffer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeWithPollingHeader(OutputStream stream, ConnectionInfo connectionInfo) throws IOException {
        // From protocol 12 the body size precedes the message type
        if (connectionInfo.getProtocolVersion().isAtLeast(ProtocolVersion.PROTOCOL_12_VERSION)) {
            // Both branches emit the same 5 header bytes, and only their order differs. For
            // example, a 10-byte body gives 00 00 00 0A then the type byte.
            IOUtils.writeIntBigEndian(stream, bodySize());
            stream.write(getMessageType());
        }
        else {
            stream.write(getMessageType());
            IOUtils.writeIntBigEndian(stream, bodySize());
        }
        data.copyTo(stream);
    }
}
