/*
 * Maps an AddTopicResponse to a status byte and, for failures only, a second byte holding the fail
 * reason. A single static converter fixes the status byte values and is used in both directions,
 * while the subclass injects the fail-reason converter. Reading returns the shared OK, OK_CACHED
 * and RECACHE instances for the non-failing statuses and builds a new response only for FAIL.
 */
package com.dortaria.diffusion.command.commands.control.topics;

import com.dortaria.diffusion.client.features.control.topics.TopicAddFailReason;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.command.commands.control.topics.AddTopicResponse.Status;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstract serialiser for {@link AddTopicResponse}.
 */
public abstract class AbstractAddTopicResponseSerialiser extends AbstractSerialiser<AddTopicResponse> {
    /**
     * These pairings are the wire format for status, used both to write and to read, so changing
     * one makes the two ends disagree on that status.
     */
    private static final EnumConverter<Status> STATUS_CONVERTER =
        new EnumConverter.Builder<Status>(Status.class)
            .bimap((byte) 0, Status.OK)
            .bimap((byte) 2, Status.FAIL)
            .bimap((byte) 3, Status.CACHE_FAILURE)
            .bimap((byte) 1, Status.OK_CACHED)
            .build();

    private final EnumConverter<TopicAddFailReason> topicAddFailReasonConverter;

    /**
     * Constructor.
     */
    protected AbstractAddTopicResponseSerialiser(
            EnumConverter<TopicAddFailReason> topicAddFailReasonConverter) {
        this.topicAddFailReasonConverter = topicAddFailReasonConverter;
    }

    @Override
    protected AddTopicResponse readUnchecked(InputStream stream) throws IOException {
        Status status = STATUS_CONVERTER.fromByte(EncodedDataCodec.readByte(stream));
        switch (status) {
        case OK:
            return AddTopicResponse.OK;

        case OK_CACHED:
            return AddTopicResponse.OK_CACHED;

        // CACHE_FAILURE is represented by the shared RECACHE constant.
        case CACHE_FAILURE:
            return AddTopicResponse.RECACHE;

        case FAIL:
            return new AddTopicResponse(
            topicAddFailReasonConverter.fromByte(EncodedDataCodec.readByte(stream)));

        // Only reached if the converter yields a status outside the four cases handled above.
        default:
            throw new IOException("Unexpected status");
        }
    }

    @Override
    public void write(OutputStream stream, AddTopicResponse value) throws IOException {
        Status status = value.getStatus();

        EncodedDataCodec.writeByte(stream, STATUS_CONVERTER.toByte(status));
        // An OK response is one byte, while a FAIL response is two: the status followed by the
        // reason. Read expects the same split.
        if (status == Status.FAIL) {
            EncodedDataCodec.writeByte(
                stream,
                topicAddFailReasonConverter.toByte(value.getFailReason()));
        }
    }
}
