package com.dortaria.diffusion.io.nio;

import java.io.IOException;
import java.nio.channels.Selector;

/**
 * A selector per thread, for blocking waits on a non-blocking channel.
 */
final class ThreadTemporarySelector {

    private static final ThreadLocal<Selector> SELECTORS = new ThreadLocal<>();

    private ThreadTemporarySelector() {
    }

    static Selector getSelector() throws IOException {
        final Selector selector = SELECTORS.get();
        if (selector != null && selector.isOpen()) {
            SELECTORS.remove();
            return selector;
        }
        return Selector.open();
    }

    static void returnSelector(Selector selector) throws IOException {
        // Clear the cancelled key before the selector is reused
        selector.selectNow();
        SELECTORS.set(selector);
    }
}
