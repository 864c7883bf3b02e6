package com.dortaria.diffusion.client.internal.services;

import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.command.receiver.CommandService;
import com.dortaria.diffusion.command.receiver.LoggingCommandService;
import com.dortaria.diffusion.command.services.ServiceDefinition;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Implementation of {@link MutableServiceRegistry}.
 * <P>
 * Threadsafe.
 *
 */
public final class ServiceRegistryImpl implements MutableServiceRegistry {
    private final ConcurrentMap<Integer, CommandService<?, ?, InternalSession>> services =
        new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public <C, R> void add(
            ServiceDefinition<C, R> service,
            CommandService<C, R, InternalSession> implementation) {
        // The registry stores this logging wrapper, not the given implementation, and get returns
        // the wrapper.
        CommandService<C, R, InternalSession> logging = LoggingCommandService.create(implementation);
        // putIfAbsent makes duplicate detection atomic under concurrent adds. A second add for the
        // same ID throws and leaves the first registration in place. Two definitions with the same
        // ID also clash.
        if (services.putIfAbsent(service.getID(), (CommandService<?, ?, InternalSession>)logging) != null) {
            throw new IllegalStateException("Existing implementation registered for " +
                service +
                " [" +
                services.get(service.getID()) +
                "]");
        }
    }

    /**
     * Find the Service Request handler for the given request.
     *
     * @param serviceID the service identifier which identifies the message
     * @return the relevant service request processor if registered, otherwise
     * null
     */
    @Override
    public CommandService<?, ?, InternalSession> get(int serviceID) {
        // Returns null when nothing is registered for the ID.
        return services.get(serviceID);
    }

    /**
     * @return the number of registered services.
     */
    int size() {
        return services.size();
    }
}
