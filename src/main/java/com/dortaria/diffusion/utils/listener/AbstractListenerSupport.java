package com.dortaria.diffusion.utils.listener;

import java.util.Collection;

/**
 * The common functionality for a {@link ListenerSupport} object. Applying an
 * operation to this object is performed on a snapshot of the listeners at the
 * time; the actual listener collection to perform the operation on is
 * determined by a sub-class.
 *
 */
public abstract class AbstractListenerSupport<T> implements ListenerSupport<T> {

    /**
     * Iterates a snapshot, so listeners added or removed while informing do not change this pass.
     * An exception from the informer stops the loop and skips the remaining listeners.
     */
    @Override
    public final void apply(ListenerSupport.Informer<? super T> informer) {
        for(T listener : cloneListenerList()) {
            informer.inform(listener);
        }
    }

    /**
     * Each variant follows the same snapshot rule and passes the same parameter objects to every
     * listener.
     */
    @Override
    public final <A> void apply(
            ListenerSupport.OneParameterInformer<? super T, A> informer,
            A parameterA) {
        for(T listener : cloneListenerList()) {
            informer.inform(listener, parameterA);
        }
    }

    @Override
    public final <A, B> void apply(
            ListenerSupport.TwoParameterInformer<? super T, A, B> informer,
            A parameterA, B parameterB) {
        for(T listener : cloneListenerList()) {
            informer.inform(listener, parameterA, parameterB);
        }
    }

    @Override
    public final <A, B, C> void apply(
            ListenerSupport.ThreeParameterInformer<? super T, A, B, C> informer,
            A parameterA, B parameterB, C parameterC) {
        for(T listener : cloneListenerList()) {
            informer.inform(listener, parameterA, parameterB, parameterC);
        }
    }

    /**
     * Get a snapshot of the listener list.
     *
     * @return A snapshot of the listener list.
     */
    protected abstract Collection<T> cloneListenerList();

}
