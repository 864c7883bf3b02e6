package com.dortaria.diffusion.java8;

import java.util.concurrent.CompletionException;

import java8.util.function.BiConsumer;
import java8.util.function.Consumer;
import java8.util.function.Function;
import java8.util.function.Supplier;

/**
 * Adapters that let lambdas throwing checked exceptions be used where the
 * standard functional interfaces are expected.
 *
 */
public final class LambdaCheckedExceptionWorkarounds {

  /**
   * Constructor: {@link LambdaCheckedExceptionWorkarounds}.
   */
  private LambdaCheckedExceptionWorkarounds() {
  }

  /**
   * Re-throws any checked exceptions from a {@link ExceptionalConsumer}.
   *
   * @param consumer The consumer.
   * @param <T> The type of the consume parameter.
   * @param <E> The type if the checked exception.
   * @return a Consumer with re-thrown exceptions.
   * @throws E the (wrapped) exception.
   */
  public static <T, E extends Exception> Consumer<T> rethrow(
      final ExceptionalConsumer<T, E> consumer
      ) throws E {
    // The returned consumer catches every Exception, unchecked ones included, and hands it to
    // sneakyThrow, so the caller sees the original exception object rather than a wrapper.
    return (final T t) -> {
      try {
        consumer.accept(t);
      } catch (final Exception ex) {
        sneakyThrow(ex);
      }
    };
  }

  /**
   * Re-throws any checked exceptions from a {@link ExceptionalFunction}
   * as {@link CompletionException}.
   *
   * @param function The function.
   * @param <T> The type of the consume parameter.
   * @param <U> The type of the result.
   * @param <E> The type if the checked exception.
   * @return a Function with re-thrown exceptions.
   * @throws CompletionException with the (wrapped) exception as cause.
   */
  public static <T, U, E extends Exception> Function<T, U>
  rethrowAsCompletionException(
      final ExceptionalFunction<T, U, E> function
      ) throws CompletionException {
    // Unlike rethrowFunction, every exception, RuntimeExceptions included, is wrapped in a
    // CompletionException with the original as its cause.
    return (final T t) -> {
      try {
        return function.apply(t);
      } catch (final Exception ex) {
        throw new CompletionException(ex);
      }
    };
  }

  /**
   * Re-throws any checked exceptions from a {@link ExceptionalFunction}.
   *
   * @param function The function.
   * @param <T> The type of the consume parameter.
   * @param <U> The type of the result.
   * @param <E> The type if the checked exception.
   * @return a Function with re-thrown exceptions.
   * @throws E the exception or sneaky (wrapped) exception.
   */
  public static <T, U, E extends Exception> Function<T, U> rethrowFunction(
      final ExceptionalFunction<T, U, E> function
      ) throws E {
    // Returns the function's result, or lets whatever it throws escape unwrapped through
    // sneakyThrow.
    return (final T t) -> {
      try {
        return function.apply(t);
      } catch (final Exception ex) {
        sneakyThrow(ex);
        // Never reached, since sneakyThrow always throws. The compiler still needs it because
        // sneakyThrow is declared void.
        return null;
      }
    };
  }

  /**
   * Throws a (wrapped, if necessary) checked exception.
   *
   * @param ex the exception.
   * @param <E> the type.
   * @throws E the exception or sneaky (wrapped) exception.
   */
  @SuppressWarnings("unchecked")
  public static <E extends Exception> void sneakyThrow(final Exception ex)
      throws E {
    // Generics are erased, so this cast is never checked at runtime and the original exception is
    // thrown unchanged, not wrapped. Because E is inferred at each call site, a caller can let it
    // be RuntimeException and so throw a checked exception from a method that does not declare it.
    throw (E) ex;
  }

  /**
   * Re-throws any checked exceptions from a {@link ExceptionalBiConsumer}.
   *
   * @param consumer The consumer.
   * @param <T> The type of the first consume parameter.
   * @param <U> The type of the second consume parameter.
   * @param <E> The type if the checked exception.
   * @return a Consumer with re-thrown exceptions.
   * @throws E the (wrapped) exception.
   */
  public static <T, U, E extends Exception> BiConsumer<T, U> rethrow(
      final ExceptionalBiConsumer<T, U, E> consumer
      ) throws E {
    // Behaves like the single-argument Consumer adapter: whatever accept throws escapes unchanged.
    return (final T t, final U u) -> {
      try {
        consumer.accept(t, u);
      } catch (final Exception ex) {
        sneakyThrow(ex);
      }
    };
  }

  /**
   * Re-throws any checked exceptions from a {@link ExceptionalSupplier}.
   *
   * @param supplier The supplier.
   * @param <T> The return type.
   * @param <E> The type if the checked exception.
   * @return a Supplier with re-thrown exceptions.
   * @throws E the (wrapped) exception.
   */
  public static <T, E extends Exception> Supplier<T> rethrow(
      final ExceptionalSupplier<T, E> supplier
      ) throws E {
    return () -> {
      try {
        return supplier.get();
      } catch (final Exception ex) {
        sneakyThrow(ex);
        // Unreachable for the same reason as in rethrowFunction.
        return null;
      }
    };
  }

  /**
   * An exceptional version of {@link Consumer}.
   *
   * @param <T> the type of the consumed object.
   * @param <E> the exception type.
   */
  @FunctionalInterface
  public interface ExceptionalConsumer<T, E extends Exception> {
    /**
     * An exceptional version of {@link Consumer#accept(Object)}.
     *
     * @param t the object being consumed.
     * @throws E the exception thrown while consuming.
     */
    void accept(T t) throws E;
  }

  /**
   * An exceptional version of {@link Function}.
   *
   * @param <T> the type of the function.
   * @param <U> the type of the result.
   * @param <E> the exception type.
   */
  @FunctionalInterface
  public interface ExceptionalFunction<T, U, E extends Exception> {
    /**
     * Applies the function.
     *
     * @param t the input to the function.
     * @return the output of the function.
     * @throws E the exception thrown by the function.
     */
    U apply(T t) throws E;
  }

  /**
   * An exceptional version of {@link BiConsumer}.
   *
   * @param <T> the type of the first consumed object.
   * @param <U> the type of the second consumed object.
   * @param <E> the exception type.
   */
  @FunctionalInterface
  public interface ExceptionalBiConsumer<T, U, E extends Exception> {
    /**
     * An exceptional version of {@link BiConsumer#accept(Object, Object)}.
     *
     * @param t the first object being consumed.
     * @param u the second object being consumed.
     * @throws E the exception thrown while consuming.
     */
    void accept(T t, U u) throws E;
  }

  /**
   * An exceptional version of {@link Supplier}.
   *
   * @param <T> the type of the supplier.
   * @param <E> the exception type.
   */
  @FunctionalInterface
  public interface ExceptionalSupplier<T, E extends Exception> {
    /**
     * Returns the supplied object.
     *
     * @return the supplied object.
     * @throws E the exception thrown while supplying.
     */
    T get() throws E;
  }

}
