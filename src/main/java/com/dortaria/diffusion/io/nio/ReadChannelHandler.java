package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.threads.InboundThreadOnly;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Interface for  handling input on a channel.
 *
 */
public interface ReadChannelHandler {

    /**
     * Return the {@link NetworkChannel} for this handler.
     *
     * @return the {@link NetworkChannel} that this handler is
     *         handling reads for.
     */
    NetworkChannel getChannel();

    /**
     * @return the object used to select a ChannelExecutor on which this handler will be executed.
     */
    Object inboundThreadAffinityKey();

    /**
     * Handle an EOF. This is invoked when the channel is no longer readable.
     *
     * This method is invoked in the inbound thread.
     */
    @InboundThreadOnly
    void handleEOF();

    /**
     * Handle the input.
     *
     * This method will be called in the inbound thread.
     *
     * @param buffer
     *            the input
     * @return a control object connotating how the channel can be resumed.
     * @throws IOException
     *            if inputs cannot be handled by the handler (but the
     *            channel is still open)
     */
    @InboundThreadOnly
    ReadControlSource.ReadControl handleInput(ByteBuffer buffer) throws IOException;

    /**
     * Determines if this handler / channel is used to handle new network connections. This is used to determine whether
     * presence of this handler / channel will affect the state of the server.
     *
     * @return - whether this handler is used to create connections.
     */
    boolean isConnectionHandler();

    /**
     * Invoked when the handler is finished and the channel is closing.
     * This is invoked in the inbound thread after
     * {@link #handleEOF()} or {@link #closeTaskOnError(IOException)} has
     * been called.
     */
    @InboundThreadOnly
    void closeTask();

    /**
     * Invoke if this handler throws an exception during input processing.
     */
    @InboundThreadOnly
    void closeTaskOnError(IOException e);
}
