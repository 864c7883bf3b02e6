/*
 * Immutable holder for the collaborators needed to create a network channel and register it for
 * its first read: the channel factory, server details, network context, execution pool and initial
 * read handler.
 */
package com.dortaria.diffusion.comms.http;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.comms.connection.NetworkChannelFactory;
import com.dortaria.diffusion.io.nio.NetworkContext;
import com.dortaria.diffusion.io.nio.ReadChannelHandler;
import com.dortaria.diffusion.util.concurrent.threads.ExecutionPool;

public class ChannelCreationConfiguration {
    private final ExecutionPool executionPool;
    private final ReadChannelHandler initialHandler;
    private final NetworkChannelFactory networkChannelFactory;
    private final ServerDetails serverDetails;
    private final NetworkContext networkContext;

    /**
     * The constructor is package-private, so instances are made within this package. Arguments are
     * stored as given, with no null checks. The parameter order differs from the field order: the
     * factory comes first and the initial handler last.
     */
    ChannelCreationConfiguration(
            NetworkChannelFactory networkChannelFactory,
            ServerDetails serverDetails,
            NetworkContext networkContext,
            ExecutionPool executionPool,
            ReadChannelHandler initialHandler) {

        this.executionPool = executionPool;
        this.initialHandler = initialHandler;
        this.networkChannelFactory = networkChannelFactory;
        this.serverDetails = serverDetails;
        this.networkContext = networkContext;
    }

    public ExecutionPool getExecutionPool() {
        return executionPool;
    }

    /**
     * This handler is passed to the selector when a new channel is registered for its initial
     * read.
     */
    public ReadChannelHandler getInitialHandler() {
        return initialHandler;
    }

    public NetworkChannelFactory getNetworkChannelFactory() {
        return networkChannelFactory;
    }

    public NetworkContext getNetworkContext() {
        return networkContext;
    }

    public ServerDetails getServerDetails() {
        return serverDetails;
    }
}
