package com.dortaria.diffusion.types;

import com.dortaria.diffusion.client.types.SendOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.Objects;

/**
 * Implementation of a set of immutable send options.
 */
public final class SendOptionsImpl implements SendOptions {

  /**
   * Builder for send options.
   */
  public static final class Builder implements SendOptions.Builder {
    // Fields initialised to default values
    private List<String> theHeaders = Collections.emptyList();
    /**
     * Defaults give no headers and NORMAL priority when the setters are never called.
     */
    private SendOptions.Priority thePriority = SendOptions.Priority.NORMAL;

    @Override
    public SendOptions build() {
      return new SendOptionsImpl(this);
    }

    List<String> getHeaderList() {
      return theHeaders;
    }

    SendOptions.Priority getPriority() {
      return thePriority;
    }

    @Override
    public SendOptions.Builder priority(Priority priority) {
      thePriority = Objects.requireNonNull(priority, "priority is null");
      return this;
    }

    @Override
    public SendOptionsImpl.Builder headers(List<String> headers)
        throws IllegalArgumentException {

      // Headers are copied and wrapped, so later changes to the caller's list do not show in
      // built options.
      this.theHeaders = Collections.unmodifiableList(new ArrayList<String>(
          Objects.requireNonNull(headers, "headers is null")));
      return this;
    }
  }

  private final SendOptions.Priority thePriority;
  private final List<String> theHeaders;

  /**
   * Create send options.
   *
   * @param builder The builder used to create this set of send options
   */
  public SendOptionsImpl(SendOptionsImpl.Builder builder) {

    this.thePriority = builder.getPriority();
    // The builder's list is shared with the built options. It is either the empty default or an
    // unmodifiable wrapper.
    this.theHeaders = builder.getHeaderList();
  }

  /**
   * Alternative constructor.
   *
   * @param priority The message priority
   * @param headers  The headers to associate with the message
   */
  public SendOptionsImpl(SendOptions.Priority priority, List<String> headers) {

    this.thePriority = priority;
    // There are no null checks here. Null headers throw NullPointerException, and a null priority
    // is stored but makes hashCode throw.
    this.theHeaders = Collections.unmodifiableList(headers);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || !SendOptionsImpl.class.equals(o.getClass())) {
      return false;
    }

    final SendOptionsImpl eq = (SendOptionsImpl) o;
    // Priority is an enum, so identity comparison is enough.
    return this.theHeaders.equals(eq.theHeaders)
        && this.thePriority == eq.thePriority;
  }

  @Override
  public List<String> getHeaderList() {
    return theHeaders;
  }

  @Override
  public SendOptions.Priority getPriority() {
    return thePriority;
  }

  @Override
  public int hashCode() {
    final int result = theHeaders.hashCode();
    // Result is 961 × headers hash + priority hash. Empty headers hash to 1, giving 961 + priority
    // hash.
    return 31 * 31 * result + thePriority.hashCode();
  }

  @Override
  public String toString() {
    return new StringBuilder(32).append("Headers=")
        .append(theHeaders)
        .append(", Priority=")
        .append(thePriority)
        .toString();
  }
}
