package com.dortaria.diffusion.utils.listener;

/**
 * Utility methods for {@link ListenerSupport} component informers.
 *
 */
public final class ExceptionHandlingInformers {

    /**
     * Inaccessible constructor.
     */
    private ExceptionHandlingInformers() {
    }

    /**
     * Wrap an existing Informer with one that can handle exceptions.
     *
     * @param informer The informer to wrap.
     * @param exceptionHandler The exception handler.
     * @return The wrapped informer instance.
     */
    public static <K> ListenerSupport.Informer<K> handleExceptions(
            final ListenerSupport.Informer<K> informer,
            final ExceptionHandler exceptionHandler) {

        // Only RuntimeException goes to the handler; Errors still propagate. Because the wrapper
        // then returns normally, apply carries on to the next listener. An exception thrown by the
        // handler itself propagates.
        return new ListenerSupport.Informer<K>() {
            @Override
            public void inform(K component) {
                try {
                    informer.inform(component);
                } catch (RuntimeException ex) {
                    exceptionHandler.handle(ex);
                }
            }
        };
    }

    /**
     * Wrap an existing Informer with one that can handle exceptions.
     *
     * @param informer The informer to wrap.
     * @param exceptionHandler The exception handler.
     * @return The wrapped informer instance.
     */
    public static <K, A> ListenerSupport.OneParameterInformer<K, A> handleExceptions(
            final ListenerSupport.OneParameterInformer<K, A> informer,
            final ExceptionHandler exceptionHandler) {

        // Same rule for the one-parameter form. The parameter is passed through unchanged.
        return new ListenerSupport.OneParameterInformer<K, A>() {
            @Override
            public void inform(K component, A parameter) {
                try {
                    informer.inform(component, parameter);
                } catch (RuntimeException ex) {
                    exceptionHandler.handle(ex);
                }
            }
        };
    }
}
