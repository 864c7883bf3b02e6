/*
 * Holds a fixed array of network contexts, each with its own selector from a
 * BlockingSelectorFactory and its own buffer pool, and hands them out round robin so connections
 * spread over the selectors. The count comes from the diffusion.client.selectors system property,
 * default 1. As a picocontainer Startable, it starts and stops every selector through its
 * lifecycle.
 */
package com.dortaria.diffusion.comms.connection;

import com.dortaria.diffusion.io.nio.NetworkContext;
import com.dortaria.diffusion.io.nio.UnifiedSelector;
import com.dortaria.diffusion.io.selector.blocking.BlockingSelectorFactory;
import com.dortaria.diffusion.utils.bytebuffer.MultiplexerByteBufferPool;

import java.util.concurrent.atomic.AtomicInteger;

import org.picocontainer.Startable;

/**
 * The network contexts that connections are spread over, one selector thread each.
 */
public final class NetworkContextPool implements Startable {

    private final NetworkContext[] contexts;
    private final AtomicInteger nextContext = new AtomicInteger();

    public NetworkContextPool() {
        this(Integer.getInteger("diffusion.client.selectors", 1));
    }

    NetworkContextPool(int selectors) {
        final BlockingSelectorFactory selectorFactory = new BlockingSelectorFactory();
        // Math.max turns a zero or negative setting into one context; an empty array would make
        // next() divide by zero.
        contexts = new NetworkContext[Math.max(1, selectors)];
        for (int i = 0; i < contexts.length; i++) {
            final UnifiedSelector selector = selectorFactory.createUnifiedSelector("Diffusion Selector-" + i);
            contexts[i] = new NetworkContext(selector, new MultiplexerByteBufferPool());
        }
    }

    /**
     * @return the next context, in turn
     */
    public NetworkContext next() {
        // The counter goes negative after Integer.MAX_VALUE, and masking the sign bit keeps the
        // index non-negative. With 3 contexts, counts 0, 1, 2, 3 give 0, 1, 2, 0.
        return contexts[(nextContext.getAndIncrement() & 0x7fffffff) % contexts.length];
    }

    @Override
    public void start() {
        for (NetworkContext context : contexts) {
            context.getSelector().start();
        }
    }

    @Override
    public void stop() {
        for (NetworkContext context : contexts) {
            context.getSelector().stop(1000L);
        }
    }
}
