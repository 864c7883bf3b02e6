package com.dortaria.diffusion.utils.listener;

/**
 * Holds a set of listeners and applies an operation to each.
 *
 * @param <T> the listener type
 */
public interface ListenerSupport<T> {

    void add(T listener);

    void remove(T listener);

    void clear();

    void apply(Informer<? super T> informer);

    <A> void apply(OneParameterInformer<? super T, A> informer, A parameterA);

    <A, B> void apply(TwoParameterInformer<? super T, A, B> informer, A parameterA, B parameterB);

    <A, B, C> void apply(
        ThreeParameterInformer<? super T, A, B, C> informer,
        A parameterA,
        B parameterB,
        C parameterC);

    /**
     * An operation on one listener.
     */
    interface Informer<T> {
        void inform(T listener);
    }

    /**
     * An operation on one listener, with one parameter.
     */
    interface OneParameterInformer<T, A> {
        void inform(T listener, A parameterA);
    }

    /**
     * An operation on one listener, with two parameters.
     */
    interface TwoParameterInformer<T, A, B> {
        void inform(T listener, A parameterA, B parameterB);
    }

    /**
     * An operation on one listener, with three parameters.
     */
    interface ThreeParameterInformer<T, A, B, C> {
        void inform(T listener, A parameterA, B parameterB, C parameterC);
    }
}
