/*
 * Builds update streams: each public method resolves the DataType for the value class, picks how
 * later values are encoded and sent, and returns an UpdateStreamImpl whose first delegate is a
 * NewStream or, when a topic specification is given, a NewAddAndSetStream. If the data type offers
 * a binary delta type, later values go as diffs from the previous value through deltaService;
 * otherwise each value is sent whole through setService. The delegate factory lambda is given the
 * wrapper itself so the first state can call back into it and swap itself out.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.UpdateConstraint;
import com.dortaria.diffusion.client.features.UpdateStream;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.datatype.BinaryDelta;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.datatype.DeltaType;
import com.dortaria.diffusion.datatype.impl.TopicTypeToDataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.topics.update.conditional.AddAndSetTopicRequest;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamAndSetRequest;
import com.dortaria.diffusion.topics.update.update.stream.CreateUpdateStreamRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicRequest;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamAddTopicResponse;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamRequest;

import java.util.Locale;

import java8.util.function.BiFunction;

/**
 * Factory for {@code UpdateStream}.
 *
 * @see UpdateStream
 */
public final class UpdateStreamFactory {
    private final ServiceReference<CreateUpdateStreamRequest, UpdateStreamId> createStreamService;
    private final ServiceReference<CreateUpdateStreamAndSetRequest, UpdateStreamId> createStreamAndSetService;
    private final ServiceReference<UpdateStreamAddTopicRequest, UpdateStreamAddTopicResponse> streamAddTopicService;
    private final ServiceReference<AddAndSetTopicRequest, UpdateStreamAddTopicResponse> streamAddAndSetTopicService;
    private final ServiceReference<UpdateStreamId, Void> validateService;
    /**
     * Sends a whole value; both private builders pass it on as the first-set service, whatever the
     * data type.
     */
    private final ServiceReference<UpdateStreamRequest, Void> setService;
    /**
     * Sends a value as a binary delta; chosen as the change service only when a delta type exists.
     */
    private final ServiceReference<UpdateStreamRequest, Void> deltaService;
    private final TopicTypeToDataType topicTypeToDataType;
    private final DataTypes dataTypes;

    /**
     * Create the factory.
     */
    public UpdateStreamFactory(
        ServiceReference<CreateUpdateStreamRequest, UpdateStreamId> createStreamService,
        ServiceReference<CreateUpdateStreamAndSetRequest, UpdateStreamId> createStreamAndSetService,
        ServiceReference<UpdateStreamAddTopicRequest, UpdateStreamAddTopicResponse> streamAddTopicService,
        ServiceReference<AddAndSetTopicRequest, UpdateStreamAddTopicResponse> streamAddAndSetTopicService,
        ServiceReference<UpdateStreamId, Void> validateService,
        ServiceReference<UpdateStreamRequest, Void> setService,
        ServiceReference<UpdateStreamRequest, Void> deltaService,
        TopicTypeToDataType topicTypeToDataType,
        DataTypes dataTypes) {
        this.createStreamService = createStreamService;
        this.createStreamAndSetService = createStreamAndSetService;
        this.streamAddTopicService = streamAddTopicService;
        this.streamAddAndSetTopicService = streamAddAndSetTopicService;
        this.validateService = validateService;
        this.setService = setService;
        this.deltaService = deltaService;
        this.topicTypeToDataType = topicTypeToDataType;
        this.dataTypes = dataTypes;
    }

    /**
     * The setService parameter shadows the field: the field (whole values) and the parameter (the
     * change service, which may be the same object) are both passed, in that order.
     */
    @SuppressWarnings("rawtypes")
    private InternalUpdateStream createNewStream(
        ServiceReference setService,
        String topic,
        TopicType type,
        DataType specification,
        UpdateConstraint constraint,
        BiFunction toBytes,
        UpdateStreamImpl impl
        ) {
        return new NewStream<>(
            createStreamService,
            createStreamAndSetService,
            validateService,
            this.setService,
            setService,
            topic,
            type,
            specification,
            constraint,
            toBytes,
            impl);
    }

    /**
     * Same argument layout as createNewStream, but for a stream built from a TopicSpecification,
     * so it uses the add-topic services instead of the create-stream ones.
     */
    @SuppressWarnings("rawtypes")
    private InternalUpdateStream createNewAddAndSetStream(
        ServiceReference setService,
        String topic,
        TopicSpecification specification,
        DataType dataType,
        UpdateConstraint constraint,
        BiFunction toBytes,
        UpdateStreamImpl impl
        ) {
        return new NewAddAndSetStream<>(
            streamAddTopicService,
            streamAddAndSetTopicService,
            validateService,
            this.setService,
            setService,
            topic,
            specification,
            dataType,
            constraint,
            toBytes,
            impl);
    }

    private <T> ServiceReference<UpdateStreamRequest, Void> getChangeService(
        DeltaType<T, BinaryDelta> deltaType) {
        // A null delta type means values cannot be diffed, so changes use the whole-value service.
        return deltaType == null ? setService : deltaService;
    }

    private static <T> BiFunction<T, T, IBytes> getToBytesFunction(
        DataType<T> dataType,
        DeltaType<T, BinaryDelta> deltaType) {
        // Without a delta type the old value is ignored and only the new value is serialized; with
        // one, the bytes are the encoded diff from old to new, so each result depends on the value
        // held from the previous set.
        return deltaType == null
            ? (oldValue, newValue) -> (IBytes) dataType.toBytes(newValue)
            : (oldValue, newValue) -> (IBytes) deltaType.toBytes(deltaType.diff(oldValue, newValue));
    }

    /**
     * Creates an UpdateStream.
     *
     * @return the new UpdateStream
     */
    public <T> UpdateStream<T> createUpdateStream(
        String topic,
        Class<T> value,
        UpdateConstraint constraint) {
        DataType<T> dataType = dataTypes.getByClass(value);
        // The topic type is the data type's name upper-cased with Locale.ROOT so the result does
        // not depend on the default locale; a name with no matching TopicType constant makes
        // valueOf throw IllegalArgumentException.
        TopicType topicType = TopicType.valueOf(dataType.getTypeName().toUpperCase(Locale.ROOT));
        DeltaType<T, BinaryDelta> deltaType = dataType.binaryDeltaType();

        BiFunction<T, T, IBytes> toBytes = getToBytesFunction(dataType, deltaType);

        ServiceReference<UpdateStreamRequest, Void> setService = getChangeService(deltaType);

        // The lambda runs once, inside the UpdateStreamImpl constructor, and receives the wrapper
        // under construction.
        return new UpdateStreamImpl<>(
            impl -> createNewStream(
                setService,
                topic,
                topicType,
                dataType,
                constraint,
                toBytes,
                impl));
    }

    /**
     * Creates an UpdateStream.
     *
     * @return the new UpdateStream
     */
    public <T> UpdateStream<T> createUpdateStream(
        String topic,
        TopicSpecification toSet,
        Class<T> value,
        UpdateConstraint constraint) {
        DataType<T> dataType = dataTypes.getByClass(value);
        // The check compares DataType instances by identity, so the specification's topic type
        // must map to the very object returned for the value class; otherwise no stream is made.
        if (topicTypeToDataType.get(toSet.getType()) != dataType) {
            throw new IllegalArgumentException("The specification and value have different data types");
        }
        DeltaType<T, BinaryDelta> deltaType = dataType.binaryDeltaType();

        BiFunction<T, T, IBytes> toBytes = getToBytesFunction(dataType, deltaType);

        // As in the other overload, the change service follows whether a delta type exists.
        ServiceReference<UpdateStreamRequest, Void> setService = getChangeService(deltaType);

        return new UpdateStreamImpl<>(
            impl -> createNewAddAndSetStream(
                setService,
                topic,
                toSet,
                dataType,
                constraint,
                toBytes,
                impl));
    }
}
