/*
 * Opens one network channel and reports the outcome only through a CompletableFuture, which gets
 * either the channel or the exception. It borrows a buffer from the context's pool, sized by the
 * server's input buffer size, for the factory to use while opening.
 */
package com.dortaria.diffusion.comms.http;

import com.dortaria.diffusion.api.internal.connection.ServerDetails;
import com.dortaria.diffusion.comms.connection.NetworkChannelFactory;
import com.dortaria.diffusion.io.nio.NetworkChannel;
import com.dortaria.diffusion.io.nio.NetworkContext;
import com.dortaria.diffusion.utils.bytebuffer.DirectByteBufferPool;

import java.nio.ByteBuffer;

import java8.util.concurrent.CompletableFuture;

/**
 * Opens a network channel to a server, off the multiplexer's thread, and completes a future with
 * it or with the failure.
 */
final class NetworkChannelCreator implements Runnable {

    private final NetworkChannelFactory networkChannelFactory;
    private final ServerDetails serverDetails;
    private final NetworkContext networkContext;
    private final CompletableFuture<NetworkChannel> result;

    NetworkChannelCreator(
            NetworkChannelFactory networkChannelFactory,
            ServerDetails serverDetails,
            NetworkContext networkContext,
            CompletableFuture<NetworkChannel> result) {
        this.networkChannelFactory = networkChannelFactory;
        this.serverDetails = serverDetails;
        this.networkContext = networkContext;
        this.result = result;
    }

    @Override
    public void run() {
        final DirectByteBufferPool pool = networkContext.getBufferPool();
        // The buffer is lent only for the createChannel call; it returns to the pool in finally,
        // on success or failure.
        final ByteBuffer buffer = pool.provide(serverDetails.getInputBufferSize());
        try {
            result.complete(networkChannelFactory.createChannel(serverDetails, buffer, networkContext));
        }
        catch (Exception e) {
            result.completeExceptionally(e);
        }
        finally {
            pool.release(buffer);
        }
    }
}
