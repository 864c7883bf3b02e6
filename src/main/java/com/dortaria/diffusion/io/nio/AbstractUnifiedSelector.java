/*
 * Runs one selector thread that owns a NIO Selector, and lets other threads act on it by
 * submitting SelectorTask callbacks through request. A request made on the selector thread runs at
 * once. Other threads offer it to the queue, or call putRequest if the offer fails. The subclass's
 * runProcessing drives the select loop and drains the queue with processTasks. State moves INITIAL
 * to RUNNING on start and to STOPPING and STOPPED when the thread ends, after which the exit
 * listeners run. stop closes the selector, which the thread treats as the normal way to finish.
 */
package com.dortaria.diffusion.io.nio;

import com.dortaria.diffusion.exceptions.InterruptedError;
import com.dortaria.diffusion.io.selector.SelectorTask;
import com.dortaria.diffusion.io.selector.UnifiedSelectorParameters;
import com.dortaria.diffusion.logs.i18n.I18nLogger;
import com.dortaria.diffusion.util.concurrent.threads.ExecutionPool;
import com.dortaria.diffusion.util.concurrent.threads.FastThreadLocalThread;
import com.dortaria.diffusion.util.concurrent.threads.UncaughtExceptionLogger;
import com.dortaria.diffusion.utils.listener.COWListListenerSupport;
import com.dortaria.diffusion.utils.listener.ListenerSupport;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;

/**
 * Q is the queue type the subclass supplies, so it decides the capacity and how putRequest waits
 * when offer fails.
 */
public abstract class AbstractUnifiedSelector<Q extends Queue<SelectorTask>> implements UnifiedSelector {

    /**
     * Transitions only go forward: start takes INITIAL to RUNNING once, and the selector thread's
     * exit takes RUNNING to STOPPING to STOPPED, so a stopped selector cannot be restarted.
     */
    private enum InternalState {
        INITIAL,
        RUNNING,
        STOPPING,
        STOPPED
    }

    private static final Logger LOG = I18nLogger.getLogger(AbstractUnifiedSelector.class);

    /**
     * Atomic because start, request and isRunning are called from arbitrary threads while the
     * selector thread changes state on exit.
     */
    private final AtomicReference<InternalState> state = new AtomicReference<>(InternalState.INITIAL);
    /**
     * Listeners run on the selector thread after it reaches STOPPED, for example to stop
     * connectors that were registered for accept.
     */
    private final ListenerSupport<Runnable> exitListeners = new COWListListenerSupport<>();

    private final UnifiedSelectorParameters parameters;
    private final Selector selector;
    private final SelectedKeyProcessor keyProcessor;
    private final Q requestQueue;

    /**
     * The one thread that may touch the selector's keys; request compares the caller against it to
     * choose inline execution over queueing.
     */
    private final Thread thread;

    /**
     * The selector is opened here, but the thread is only created; nothing runs until start, and
     * requests made before then are ignored.
     */
    protected AbstractUnifiedSelector(
        final String threadName,
        final Q requestQueue,
        final UnifiedSelectorParameters parameters) {

        this.parameters = parameters;
        try {
            selector = Selector.open();
        }
        catch (final IOException e) {
            throw new IllegalStateException("Unable to open a new selector", e);
        }

        keyProcessor = SelectedKeyProcessorFactory.createKeyProcessor(
            selector,
            parameters.isKeySetOptimisationDisabled());

        this.requestQueue = requestQueue;

        thread = new FastThreadLocalThread(new SelectorRunnable(), threadName);
        thread.setUncaughtExceptionHandler(new UncaughtExceptionLogger());
    }

    /**
     * Change the state from x to y.
     * <p>
     * If the state is not x, the transition fails.
     *
     * @return true if the transition succeeded.
     */
    private boolean changeState(final InternalState x, final InternalState y) {
        // Compare-and-set makes concurrent callers race safely: exactly one caller wins a given
        // transition and the others see false.
        if (state.compareAndSet(x, y)) {
            LOG.debug("{}: {} -> {}", this, x, y);
            return true;
        }
        else {
            LOG.debug("{}: Failed to transition from {} to {}; currently {}", this, x, y, state);
            return false;
        }
    }

    /**
     * Runs on the selector thread. Registering with zero interest ops means no read events fire
     * until registerForRead adds OP_READ. On failure, the handler is closed with the error and the
     * task is never scheduled. On success, the first InboundTask run is dispatched to the pool.
     */
    private void registerChannel(
        final ReadChannelHandler handler,
        final SelectableChannel channel,
        final KeyAttachment attachment,
        final InboundTask task,
        final Selector selector) {

        LOG.trace("registering {} with selector {}", handler, this);
        try {
            channel.configureBlocking(false);
            // Register with no interest ops; reading is enabled later
            channel.register(selector, 0, attachment);
        }
        catch (final IOException e) {
            LOG.debug("Unable to process registration ", e);
            handler.closeTaskOnError(e);
            return;
        }
        task.schedule();
        LOG.trace("dispatched first task for {}", task);
    }

    /**
     * Returns true only if the thread has died within the wait; an interrupt of the waiting caller
     * becomes an unchecked InterruptedError.
     */
    private static boolean tryJoin(final Thread thread, final long timeoutMillis) {
        try {
            thread.join(timeoutMillis);
        }
        catch (InterruptedException e) {
            throw new InterruptedError(e);
        }
        return !thread.isAlive();
    }

    void addExitListener(final Runnable listener) {
        exitListeners.add(listener);
    }

    @Override
    public final void cancel(final SelectableChannel channel) {
        request(selector -> {
            final SelectionKey key = channel.keyFor(selector);
            if (key != null) {
                key.cancel();
            }
        });
    }

    @Override
    public final boolean isRunning() {
        return state.get().equals(InternalState.RUNNING);
    }

    /**
     * Returns 0 when not running, and also if the selector is closed between the state check and
     * the keys call.
     */
    public final int keyCount() {
        if (isRunning()) {
            try {
                return selector.keys()
                    .size();
            }
            catch (final ClosedSelectorException e) {
                return 0;
            }
        }
        else {
            return 0;
        }
    }

    /**
     * Subclass select loop; it should call processTasks to run queued requests. Returning normally
     * or throwing ends the selector thread and triggers the shutdown path in SelectorRunnable.
     */
    protected abstract void runProcessing(
        final Q requestQueue,
        final Selector selector,
        final SelectedKeyProcessor keyProcessor,
        final UnifiedSelectorParameters parameters) throws IOException;

    /**
     * ClosedSelectorException and InterruptedError are rethrown so they end the selector loop. Any
     * other runtime failure is only logged, so one bad task cannot stop the thread.
     */
    protected final void processTask(final Selector selector, final SelectorTask task) {
        try {
            task.run(selector);
        }
        catch (ClosedSelectorException | InterruptedError e) {
            throw e;
        }
        catch (final RuntimeException e) {
            LOG.error("IO_NIO_SELECTOR_TASK_FAILURE", this, e);
        }
    }

    /**
     * Drains until a poll returns null, so tasks queued while draining also run. Returns false
     * only if the queue was empty at the first poll.
     */
    protected final boolean processTasks(final Selector selector) {
        SelectorTask task = requestQueue.poll();
        if (task == null) {
            return false;
        }

        do {
            processTask(selector, task);
            task = requestQueue.poll();
        }
        while (task != null);
        return true;
    }

    /**
     * Fallback used only after offer has refused the task; it may wait for space and can be
     * interrupted.
     */
    protected abstract void putRequest(Q queue, SelectorTask task) throws InterruptedException;

    @Override
    public final void registerForAccept(final NIOConnector connector, final ServerSocketChannel channel) {
        // The exit listener is added even if the request below is ignored because the selector is
        // not running.
        addExitListener(() -> connector.stop());

        request(selector -> {
            try {
                // The connector becomes the key attachment. A closed channel becomes an
                // IllegalStateException, which processTask logs without stopping the loop.
                channel.register(selector, SelectionKey.OP_ACCEPT, connector);
            }
            catch (final ClosedChannelException e) {
                throw new IllegalStateException("Unable to register server socket channel", e);
            }
        });
    }

    @Override
    public final void registerForInitialRead(
        final ExecutionPool inboundThreadPool,
        final int initialBufferSize,
        final SelectableChannel channel,
        final ReadChannelHandler handler,
        final ByteBuffer remainder) {

        // Built on the caller's thread; the attachment wraps the task so key events can reach it
        // later.
        final InboundTask task = new InboundTask(inboundThreadPool, initialBufferSize, handler, remainder);

        final KeyAttachment attachment = new KeyAttachment(task);

        request(selector -> {
            registerChannel(handler, channel, attachment, task, selector);
        });
    }

    @Override
    public final void registerForRead(final SelectableChannel channel) {
        request(selector -> {
            final SelectionKey key = channel.keyFor(selector);
            // A missing or cancelled key is skipped silently. OR-ing keeps any other interest bit
            // such as OP_WRITE already set.
            if (key != null && key.isValid()) {
                key.interestOps(key.interestOps() | SelectionKey.OP_READ);
            }
        });
    }

    @Override
    public final void registerForWrite(final SelectableChannel channel, final UnifiedSelector.SelectorOpCallback onReady) {
        request(selector -> {
            final SelectionKey key = channel.keyFor(selector);
            if (key != null && key.isValid()) {
                // The callback is stored on the same KeyAttachment that registerForInitialRead
                // created, so it is only set for channels registered that way.
                key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
                ((KeyAttachment) key.attachment()).setWriteCallback(onReady);
            }
        });
    }

    /**
     * Tasks are silently dropped unless the state is RUNNING, including before start and after the
     * thread has exited.
     */
    @Override
    public final void request(final SelectorTask task) {
        if (isRunning()) {
            // On the selector thread the task runs inline, so the thread never has to wait on its
            // own queue.
            if (thread == Thread.currentThread()) {
                processTask(selector, task);
            }
            else {
                if (!requestQueue.offer(task)) {
                    try {
                        putRequest(this.requestQueue, task);
                    }
                    catch (InterruptedException e) {
                        throw new InterruptedError(e);
                    }
                }
            }
            // Wakeup makes a blocked select return so the loop can drain the queued task promptly;
            // it is skipped when the parameters disable it.
            if (parameters.useWakeup()) {
                selector.wakeup();
            }
        }
        else {
            LOG.debug("{}: ignoring request({}), state is {}", this, task, state);
        }
    }

    @Override
    public final void start() {
        if (changeState(InternalState.INITIAL, InternalState.RUNNING)) {
            thread.start();
        }
    }

    @Override
    public final void stop(final long timeout) {
        LOG.info("IO_NIO_SELECTOR_STOPPING", this);
        try {
            selector.close();
        }
        catch (IOException | NullPointerException e) {
            LOG.info("IO_NIO_SELECTOR_CLOSE_SELECTOR_FAILURE", this, e);
        }

        if (thread != Thread.currentThread()) {
            final long halfTimeout = timeout / 2;

            if (tryJoin(thread, halfTimeout == 0 ? 10_000 : halfTimeout)) {
                return;
            }

            thread.interrupt();

            if (tryJoin(thread, halfTimeout)) {
                return;
            }

            LOG.error("IO_NIO_SELECTOR_SHUTDOWN_FAILURE", this);
        }
    }

    @Override
    public String toString() {
        return thread.getName();
    }

    private class SelectorRunnable implements Runnable {

        @Override
        public void run() {
            LOG.debug("Starting selector with parameters {}", parameters);
            try {
                runProcessing(requestQueue, selector, keyProcessor, parameters);
            }
            catch (final ClosedSelectorException e) {
                // Selector closed. This is the normal shutdown case.
                LOG.trace("Selector closed");
            }
            catch (final InterruptedError e) {
                // The thread was interrupted while stopping.
                LOG.debug("Stopping due to interrrupt", e);
            }
            catch (final IOException ex) {
                LOG.error("IO_NIO_SELECTOR_THREAD_FAILURE", AbstractUnifiedSelector.this, ex);
            }
            finally {
                // This runs on every exit path, including IOException. The selector is closed
                // again here because a loop that failed may have left it open.
                changeState(InternalState.RUNNING, InternalState.STOPPING);

                try {
                    selector.close();
                }
                catch (final IOException e) {
                    LOG.debug("Failed to close selector", e);
                }

                changeState(InternalState.STOPPING, InternalState.STOPPED);
                exitListeners.apply(Runnable::run);
            }
        }
    }
}
