/*
 * Builds the object that dispatches the ready keys of a NIO Selector to the connection code.
 * Unless disabled, it uses reflection to swap the selector's internal selected-key sets for a set
 * that dispatches each key as soon as the selector adds it. In that case process only resets the
 * set's count. If the swap is disabled or fails, process walks selectedKeys() after each select
 * and then clears it. Both paths share notifyKeySelected. It sends accept readiness to the
 * NIOConnector attachment, and read and write readiness to the KeyAttachment's read task and write
 * callback.
 */
package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.logs.i18n.I18nLogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.NotYetBoundException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Factory for {@link SelectedKeyProcessor}s.
 */
final class SelectedKeyProcessorFactory {

    /**
     * Logger
     */
    private final static Logger LOG = I18nLogger
            .getLogger(SelectedKeyProcessorFactory.class);

    private SelectedKeyProcessorFactory() {

    }

    /**
     * Create a {@link SelectedKeyProcessor} that is bound to the given
     * {@link Selector}.
     * 
     * @param selector
     *            the {@link Selector} to which the returned
     *            {@link SelectedKeyProcessor} will be bound.
     * @param disableOptimisation
     *            whether to disable the set optimisation.
     * @return a bound {@link SelectedKeyProcessor} instance
     */
    static SelectedKeyProcessor createKeyProcessor(Selector selector,
            boolean disableOptimisation) {
        // The optimised path is tried first; a null set from createOptimisedSet falls through to
        // the iterating processor below.
        if (!disableOptimisation) {
            final ImmediatelyDispatchSelectedKey set =
                createOptimisedSet(selector);
            if (set != null) {
                return new SelectedKeyProcessor() {
                    @Override
                    public void process(Selector selector) {
                        // Keys were already dispatched by ImmediatelyDispatchSelectedKey.add while
                        // the selector filled the set, so all that is left is to reset its count
                        // for the next select.
                        set.zeroSize();
                    }
                };
            }
        } else {
            LOG.trace("Selector set optimisation disabled");
        }

        return new SelectedKeyProcessor() {
            @Override
            public void process(Selector selector) throws ClosedSelectorException {
                // A ClosedSelectorException from selectedKeys() propagates to the caller.
                handleKeys(selector);
            }
        };
    }

    private static ImmediatelyDispatchSelectedKey createOptimisedSet(
            Selector selector) {
        try {
            // The class is loaded without initialisation through the system class loader, which is
            // fetched inside doPrivileged.
            final Class<?> selectorImplClass =
                    Class.forName(
                            "sun.nio.ch.SelectorImpl",
                            false,
                            AccessController.doPrivileged(new PrivilegedAction<ClassLoader>() {
                                @Override
                                public ClassLoader run() {
                                    return ClassLoader.getSystemClassLoader();
                                }
                            }));

            final Field selectedKeysField = selectorImplClass.getDeclaredField("selectedKeys");
            final Field publicSelectedKeysField = selectorImplClass.getDeclaredField("publicSelectedKeys");

            // Any ReflectiveOperationException or RuntimeException from here to the return, such
            // as refused access, lands in the catch and disables the optimisation for this
            // selector.
            selectedKeysField.setAccessible(true);
            publicSelectedKeysField.setAccessible(true);

            ImmediatelyDispatchSelectedKey set = new ImmediatelyDispatchSelectedKey();
            // Both fields get the same instance, so the set the selector fills internally and the
            // one returned by selectedKeys() are one object.
            selectedKeysField.set(selector, set);
            publicSelectedKeysField.set(selector, set);

            LOG.trace("Applied selector set optimisation to {}", selector);
            return set;
        }
        catch (ReflectiveOperationException | RuntimeException e) {
            LOG.trace(
                    "Selector set optimisation could not be applied to {}",
                    selector,
                    e);
            return null;
        }
    }

    private static void handleKeys(Selector selector)
            throws ClosedSelectorException {
        // The Selector never removes keys from its selected-key set itself, so the clear after the
        // loop is needed; without it the same keys would be dispatched again after the next
        // select.
        Set<SelectionKey> set = selector.selectedKeys();
        for (SelectionKey key : set) {
            notifyKeySelected(key);
        }
        set.clear();
    }

    private static void notifyKeySelected(SelectionKey key) {
        if (key.isValid()) {
            try {
                // Masking with interestOps drops ops whose interest was turned off. For example,
                // ready READ|WRITE with interest WRITE gives only WRITE.
                int readyOps = key.readyOps() & key.interestOps();

                // notify interested parties
                if (isSet(readyOps, SelectionKey.OP_ACCEPT)) {
                    // A listening key carries a NIOConnector attachment rather than a
                    // KeyAttachment, so accept readiness is handled on its own and the read/write
                    // branch is skipped.
                    onAcceptable(key);
                }
                else {
                    KeyAttachment attachment = (KeyAttachment) key.attachment();
                    if (isSet(readyOps, SelectionKey.OP_READ)) {
                        onReadable(key, attachment);
                    }
                    if (isSet(readyOps, SelectionKey.OP_WRITE)) {
                        onWritable(key, attachment);
                    }
                }
            }
            catch (CancelledKeyException e) {
                // A key cancelled after the isValid check makes readyOps or interestOps throw;
                // that is logged and the key is skipped.
                LOG.trace("Cancelled key", e);
            }

        }
    }

    private static void onAcceptable(SelectionKey key) {
        NIOConnector connector = (NIOConnector) key.attachment();
        try {
            ServerSocketChannel channelSocket =
                    (ServerSocketChannel) key.channel();

            SocketChannel channel;
            // In non-blocking mode accept returns null when no connection is pending, and the null
            // check covers that.
            channel = channelSocket.accept();
            if (channel != null) {
                connector.channelSetup(channel);
            }
        }
        catch (ClosedChannelException | NotYetBoundException e) {
            // ClosedChannelException is a subclass of IOException, so this catch must come before
            // the IOException one to be logged as a warning.
            LOG.warn(
                    "IO_NIO_UNABLE_TO_ACCEPT_CONNECTION",
                    connector,
                    e,
                    e);
        }
        catch (IOException ioe) {
            // The error entry carries only the message; the full stack trace goes to debug.
            if (LOG.isErrorEnabled()) {
                LOG.error(
                        "IO_NIO_UNABLE_TO_ACCEPT_CONNECTION",
                        connector,
                        ioe.getMessage());
            }
            LOG.debug(
                    "Connector '{}:' - Unable to accept connection",
                    connector,
                    ioe);
        }
    }

    private static void onReadable(SelectionKey key, KeyAttachment attachment) {
        // Read interest is removed before the task is scheduled, so select stops reporting this
        // key as readable until something adds OP_READ back.
        key.interestOps(key.interestOps() & ~SelectionKey.OP_READ);
        attachment.getReadTask().schedule();
    }

    private static void onWritable(SelectionKey key, KeyAttachment attachment) {
        LOG.trace("Notifying key is ready: {}", key);
        // As with reads, write interest is dropped before the callback so the key is not reported
        // writable again meanwhile.
        key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
        attachment.getWriteCallback().notifyReady();
    }

    private static boolean isSet(int ops, int mask) {
        return (ops & mask) != 0;
    }

    /**
     * The set holds no keys: add dispatches the key at once and only counts it, contains and
     * remove always answer false, and iterator throws. Anything that iterates selectedKeys() on a
     * selector fitted with this set therefore fails.
     */
    private static final class ImmediatelyDispatchSelectedKey extends AbstractSet<SelectionKey> {
        private int size = 0;

        @Override
        public Iterator<SelectionKey> iterator() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int size() {
            return size;
        }

        void zeroSize() {
            size = 0;
        }

        @Override
        public boolean add(SelectionKey o) {
            // Dispatch happens inside the selector's own add call, before the count is increased.
            notifyKeySelected(o);
            size++;
            return true;
        }

        @Override
        public boolean contains(Object o) {
            return false;
        }

        @Override
        public boolean remove(Object o) {
            return false;
        }
    }
}
