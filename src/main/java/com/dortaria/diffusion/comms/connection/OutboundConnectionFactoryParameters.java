package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.util.concurrent.threads.ExecutionPool;

/**
 * Parameters used by the factory when creating an outbound connection.
 *
 */
final class OutboundConnectionFactoryParameters {

    /**
     * The system property which controls the grace period for server close.
     */
    private static final String SERVER_CLOSE_GRACE_PERIOD_PROPERTY = "diffusion.client.close.timeout2";

    /**
     * The thread pool to use to invoke message handler methods.
     */
    private final ExecutionPool inboundThreadPool;

    /**
     * The network context pool to use for accessing Java NIO networking instances.
     */
    private final NetworkContextPool networkContexts;

    /**
     * The time to wait for a response to a CLOSE message.
     */
    private final int serverCloseGracePeriod;

    /**
     * The maximum number of bytes allowed in remaining message.
     */
    private final int maximumMessageSize;

    /**
     * The cascade driver to use.
     */
    private final CascadeDriver cascadeDriver;

    /**
     * Constructor.
     * @param inboundThreadPool The thread pool to use to invoke message handler methods.
     * @param networkContexts the network context pool to use for accessing Java NIO networking instances.
     * @param maximumMessageSize The maximum number of bytes allowed in remaining message.
     * @param cascadeDriver the cascade driver to use.
     */
    /* package */ OutboundConnectionFactoryParameters(
            ExecutionPool inboundThreadPool,
            NetworkContextPool networkContexts,
            int maximumMessageSize,
            CascadeDriver cascadeDriver) {
        // The arguments are stored without checks, and one instance is shared by every connection
        // from a factory.
        this.inboundThreadPool = inboundThreadPool;
        this.networkContexts = networkContexts;
        this.maximumMessageSize = maximumMessageSize;
        this.cascadeDriver = cascadeDriver;
        // The system property is read once, here, so a change made after construction is not seen.
        // If the property is missing or not an integer, the value is 1000.
        this.serverCloseGracePeriod = Integer.getInteger(
                SERVER_CLOSE_GRACE_PERIOD_PROPERTY,
                1000);
    }

    /**
     * The cascade driver the factory should use.
     *
     * @return The cascade driver.
     */
    public CascadeDriver getCascadeDriver() {
        return cascadeDriver;
    }

    /**
     * Getter method.
     *
     * @return the thread pool to use to invoke message handler methods.
     */
    public ExecutionPool getInboundThreadPool() {
        return inboundThreadPool;
    }

    /**
     * Getter method.
     *
     * @return the maximum number of bytes allowed in the remaining message.
     */
    public int getMaximumMessageSize() {
        // This is the limit passed to the cascade driver on every connect.
        return maximumMessageSize;
    }

    /**
     * Getter method.
     *
     * @return the network context pool to use for accessing Java NIO networking instances.
     */
    public NetworkContextPool getNetworkContexts() {
        return networkContexts;
    }

    /**
     * Getter method.
     *
     * @return the time to wait for a response to a CLOSE message.
     */
    public int getServerCloseGracePeriod() {
        // This is the value read from the system property when this object was constructed.
        return serverCloseGracePeriod;
    }
}
