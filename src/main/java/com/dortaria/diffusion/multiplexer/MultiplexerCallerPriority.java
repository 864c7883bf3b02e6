package com.dortaria.diffusion.multiplexer;

/**
 * The priority of the calling thread's requests to a multiplexer.
 */
public final class MultiplexerCallerPriority {

    /**
     * A caller's priority.
     */
    public enum Priority {
        STANDARD,
        HIGH
    }

    private static final ThreadLocal<Priority> PRIORITY = new ThreadLocal<Priority>() {
        @Override
        protected Priority initialValue() {
            return Priority.STANDARD;
        }
    };

    private MultiplexerCallerPriority() {
    }

    public static void set(Priority priority) {
        PRIORITY.set(priority);
    }

    public static Priority get() {
        return PRIORITY.get();
    }
}
