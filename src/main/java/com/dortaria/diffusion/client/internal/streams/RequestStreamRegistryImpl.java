/*
 * Keeps at most one request handler per path, each stored with its request class and the DataType
 * resolved from its response class. Every read and write of the map holds the lock on the map.
 * Registering a path again replaces the earlier handler and returns it. discardAll empties the map
 * and then calls onError on each distinct handler outside the lock.
 */
package com.dortaria.diffusion.client.internal.streams;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.Messaging;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RequestStreamRegistryImpl implements RequestStreamRegistry {
    private final Map<String, RequestStreamParameters<?, ?>> streams = new HashMap<>();
    private final DataTypes dataTypes;

    public RequestStreamRegistryImpl(DataTypes dataTypes) {
        this.dataTypes = dataTypes;
    }

    @Override
    public <Q, R> Messaging.RequestStream<?, ?> add(
            String path,
            Class<? extends Q> requestType,
            Class<? super R> responseType,
            Messaging.RequestStream<Q, R> requestHandler) {

        // The response class is resolved before taking the lock, so the lookup never runs while
        // the map is locked.
        final DataType<? super R> dataType = dataTypes.getByClass(responseType);

        synchronized (streams) {
            final RequestStreamParameters<?, ?> old = streams.put(
                path,
                new RequestStreamParameters<>(
                    requestType,
                    dataType,
                    requestHandler));
            // Returns the replaced handler, or null when the path was new.
            return old == null ? null : old.getRequestStream();
        }
    }

    @Override
    public void discardAll() {
        final Set<Messaging.RequestStream<?, ?>> oldHandlers;

        synchronized (streams) {
            oldHandlers = new HashSet<>();
            for (RequestStreamParameters<?, ?> parameters : streams.values()) {
                oldHandlers.add(parameters.getRequestStream());
            }
            streams.clear();
        }

        // Handlers are notified after the lock is released, once each even if registered for
        // several paths.
        for (Messaging.RequestStream<?, ?> oldHandler : oldHandlers) {
            oldHandler.onError(ErrorReason.SESSION_CLOSED);
        }
    }

    @Override
    public <Q, R> RequestStreamParameters<Q, R> getStreamToNotify(String topicPath) {
        final RequestStreamParameters<?, ?> parameters;
        synchronized (streams) {
            parameters = streams.get(topicPath);
        }
        @SuppressWarnings("unchecked")
        final RequestStreamParameters<Q, R> result = (RequestStreamParameters<Q, R>) parameters;
        return result;
    }

    @Override
    public Messaging.RequestStream<?, ?> remove(String path) {
        synchronized (streams) {
            final RequestStreamParameters<?, ?> old = streams.remove(path);
            // Returns the removed handler, or null when the path had none; unlike discardAll, the
            // handler is not notified.
            return old == null ? null : old.getRequestStream();
        }
    }
}
