/*
 * Builds the control objects a read handler returns from handleInput to say how reading should go
 * on: close, complete, partial, switch to another handler, or suspend until a future finishes.
 * Each control carries an Action, and only the subclasses hold the extra data: the next handler or
 * the resume future. Callers must read getAction() first, because the base class throws on the
 * accessors it does not support.
 */
package com.dortaria.diffusion.io.nio;

import java8.util.concurrent.CompletableFuture;

public final class ReadControlSource
    implements TaskControlSource<ReadControlSource.ReadControl, ReadChannelHandler> {

    /**
     * These three actions carry no extra data, so one shared instance of each is returned on every
     * call.
     */
    private static final ReadControl PARTIAL_INSTANCE = new ReadControl(ReadControl.Action.PARTIAL);
    private static final ReadControl COMPLETE_INSTANCE = new ReadControl(ReadControl.Action.COMPLETE);
    private static final ReadControl CLOSE_INSTANCE = new ReadControl(ReadControl.Action.CLOSE);

    @Override
    public ReadControl close() {
        return CLOSE_INSTANCE;
    }

    @Override
    public ReadControl complete() {
        return COMPLETE_INSTANCE;
    }

    @Override
    public ReadControl partial() {
        return PARTIAL_INSTANCE;
    }

    @Override
    public ReadControl suspendedComplete(CompletableFuture<?> resumeAction) {
        // A new object is made on each call because each one holds its own future. Both suspended
        // actions use the same class and differ only in their Action value.
        return new SuspendedReadControl<>(ReadControl.Action.SUSPENDED_COMPLETE, resumeAction);
    }

    @Override
    public ReadControl suspendedSwitchHandler(CompletableFuture<? extends ReadChannelHandler> resumeAction) {
        return new SuspendedReadControl<>(ReadControl.Action.SUSPENDED_SWITCH_HANDLER, resumeAction);
    }

    @Override
    public ReadControl switchHandler(ReadChannelHandler handler) {
        return new SwitchHandlerReadControl(handler);
    }

    /**
     * A control object that conveys how processing of an input or connection establishment should continue.
     *
     */
    public static class ReadControl {

        enum Action {
            CLOSE, SWITCH_HANDLER, SUSPENDED_SWITCH_HANDLER, PARTIAL, COMPLETE, SUSPENDED_COMPLETE
        }

        private final Action action;

        private ReadControl(Action action) {
            this.action = action;
        }

        Action getAction() {
            return action;
        }

        /**
         * Only SwitchHandlerReadControl overrides this, so it is valid only when getAction() is
         * SWITCH_HANDLER.
         */
        ReadChannelHandler getNextHandler() {
            throw new UnsupportedOperationException();
        }

        /**
         * Only SuspendedReadControl overrides this, so it is valid only for SUSPENDED_COMPLETE or
         * SUSPENDED_SWITCH_HANDLER.
         */
        CompletableFuture<?> resumeAction() {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            // Only the action name is printed; the next handler or the future is not shown.
            return action.name();
        }
    }

    private final class SwitchHandlerReadControl extends ReadControl {

        private final ReadChannelHandler nextHandler;

        private SwitchHandlerReadControl(ReadChannelHandler nextHandler) {
            super(ReadControl.Action.SWITCH_HANDLER);
            this.nextHandler = nextHandler;
        }

        @Override
        ReadChannelHandler getNextHandler() {
            return nextHandler;
        }
    }

    private final class SuspendedReadControl<T> extends ReadControl {

        private final CompletableFuture<T> resumeAction;

        SuspendedReadControl(Action action, CompletableFuture<T> resumeAction) {
            super(action);
            this.resumeAction = resumeAction;
        }

        @Override
        CompletableFuture<?> resumeAction() {
            return resumeAction;
        }
    }
}
