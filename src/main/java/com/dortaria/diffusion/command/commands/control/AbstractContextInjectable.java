package com.dortaria.diffusion.command.commands.control;

import com.dortaria.diffusion.conversation.ConversationId;

/**
 * An abstract implementation of {@link ContextInjectable}.
 * <p>
 * This class is intended to be extended by a class that needs to support
 * {@link ContextInjectable}.
 *
 */
public abstract class AbstractContextInjectable implements ContextInjectable {

    /**
     * The context at which this command was received
     */
    private ConversationId context;

    /**
     * Create a new instance.
     * <p>
     * Note that in many cases the context can be NULL as
     * it doesn't make sense to have a context until the command is returned
     * from the peer and the context information re-inserted into the command.
     *
     * @param context the value to set
     */
    protected AbstractContextInjectable(ConversationId context) {
        // Context may be null here; it can then still be set once through setContext.
        this.context = context;
    }

    @Override
    public boolean equals(Object obj) {
        // Exact class match rather than instanceof, so subclasses can cast safely once
        // super.equals returns true.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        AbstractContextInjectable other = (AbstractContextInjectable) obj;
        // Unchecked getter, so comparing instances with no context set does not throw.
        ConversationId otherContext = other.getContextUnchecked();

        if (context == null) {
            return otherContext == null;
        } else {
            return context.equals(otherContext);
        }
    }

    @Override
    public final ConversationId getContext() {
        if (context == null) {
            throw new IllegalStateException("Context has not been set");
        }
        return context;
    }

    /**
     * Unchecked getter. If it is valid for this value to be NULL from code that
     * implements {@link ContextInjectable}, you should use this method. If the
     * context must be set for correct operation, you should instead use
     * {@link #getContext()} which throws an exception if the value is not set.
     *
     * @return the unchecked value. May be NULL
     */
    protected final ConversationId getContextUnchecked() {
        return context;
    }

    @Override
    public int hashCode() {
        // A null context hashes to 0, matching equals, where two null contexts are equal.
        return (context == null) ? 0 : context.hashCode();
    }

    @Override
    public final void setContext(final ConversationId context) {
        // The context may be set only once. Setting null leaves it unset, so a later call can
        // still set it.
        if (this.context != null) {
            throw new IllegalStateException("Context is already set");
        }
        this.context = context;
    }

}
