package com.dortaria.diffusion.io.serialisation;

import java.io.IOException;
import java.util.Objects;

/**
 * An optional value, visited as {@link Some} or {@link None}.
 *
 * @param <T> the value type
 */
public abstract class Option<T> {

    private Option() {
    }

    /**
     * Calls the visitor's method for this option.
     */
    public abstract void accept(IOVisitor<T> visitor) throws IOException;

    /**
     * Visits an option, where visiting may fail with an I/O error.
     */
    public interface IOVisitor<T> {

        void some(T value) throws IOException;

        void none() throws IOException;
    }

    /**
     * A present value.
     */
    public static final class Some<T> extends Option<T> {
        private final T value;

        public Some(T value) {
            this.value = value;
        }

        @Override
        public void accept(IOVisitor<T> visitor) throws IOException {
            visitor.some(value);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(value);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Some && Objects.equals(value, ((Some<?>) obj).value);
        }

        @Override
        public String toString() {
            return "Some(" + value + ")";
        }
    }

    /**
     * No value.
     */
    public abstract static class None<T> extends Option<T> {

        @Override
        public void accept(IOVisitor<T> visitor) throws IOException {
            visitor.none();
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof None;
        }

        @Override
        public String toString() {
            return "None";
        }
    }
}
