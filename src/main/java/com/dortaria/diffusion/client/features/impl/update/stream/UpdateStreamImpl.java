/*
 * Stable wrapper around a replaceable state object: every call is forwarded to the current
 * delegate under the wrapper's monitor, and delegates swap themselves in via setDelegate as
 * results arrive, so callers keep one reference while behaviour changes.
 */
package com.dortaria.diffusion.client.features.impl.update.stream;

import com.dortaria.diffusion.client.features.TopicCreationResult;
import com.dortaria.diffusion.topics.update.update.stream.UpdateStreamId;

import java8.util.concurrent.CompletableFuture;
import java8.util.function.Function;

/**
 * Delegating implementation of an {@code UpdateStream}.
 *
 */
final class UpdateStreamImpl<T> implements InternalUpdateStream<T> {
    private InternalUpdateStream<T> delegate;

    UpdateStreamImpl(Function<UpdateStreamImpl<T>, InternalUpdateStream<T>> delegateFactory) {
        // The factory receives this before delegate is assigned, so it must only keep the
        // reference and not call back into the wrapper during construction.
        delegate = delegateFactory.apply(this);
    }

    @Override
    public synchronized T get() {
        return delegate.get();
    }

    synchronized InternalUpdateStream<T> getDelegate() {
        return delegate;
    }

    @Override
    public synchronized void onSetComplete(UpdateStreamId id) {
        delegate.onSetComplete(id);
    }

    @Override
    public synchronized void onSetFailed(Throwable t) {
        delegate.onSetFailed(t);
    }

    @Override
    public synchronized void onValidateComplete(UpdateStreamId id) {
        delegate.onValidateComplete(id);
    }

    @Override
    public synchronized void onValidateFailed(Throwable t) {
        delegate.onValidateFailed(t);
    }

    @Override
    public synchronized CompletableFuture<TopicCreationResult> set(T value) {
        try {
            // An IllegalArgumentException thrown directly by the delegate is rethrown as a
            // NullPointerException with this message; failures inside the returned future are left
            // as they are.
            return delegate.set(value);
        }
        catch (IllegalArgumentException e) {
            throw new NullPointerException("null can only be passed for int64, double or string topics");
        }
    }

    synchronized void setDelegate(InternalUpdateStream<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized CompletableFuture<TopicCreationResult> validate() {
        return delegate.validate();
    }
}
