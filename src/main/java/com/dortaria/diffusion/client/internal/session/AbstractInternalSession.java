/*
 * Base session that holds the state, principal, error handler, listeners and current
 * ConversationSet. State changes go through setState, a compare-and-set loop that refuses any
 * change out of a closed state or to the state already held, and notifies each registered listener
 * once per successful change. A listener added in the constructor discards the open conversations
 * with SessionClosedException when the session closes. replaceConversationSet swaps in a fresh set
 * from the factory, points flow measurement at it and discards everything in the old set.
 */
package com.dortaria.diffusion.client.internal.session;

import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.flowcontrol.ConversationSetFlowMeasurement;
import com.dortaria.diffusion.utils.listener.COWListListenerSupport;
import com.dortaria.diffusion.utils.listener.ListenerSupport;

import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An abstract {@link InternalSession}.
 */
public abstract class AbstractInternalSession implements InternalSession
{
    /**
     * The logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger (AbstractInternalSession.class);

    /**
     * Constraints on the current state.
     */
    public enum CurrentStateConstraint
    {
        /**
         * The only constraint: accepts any state that is not closed, so once closed the session
         * state can no longer change through setState.
         */
        IS_NOT_CLOSED
            {
                @Override
                boolean acceptable(final Session.State state)
                {
                    // Example: from CONNECTING this is true so a change may proceed; from
                    // CLOSED_BY_CLIENT it is false and setState returns false.
                    return !state.isClosed ();
                }
            };

        abstract boolean acceptable(final Session.State state);
    }

    private volatile String principal;
    private final ListenerSupport<InternalSessionListener> listenerSupport =
        new COWListListenerSupport<> ();

    /**
     * Starts as CONNECTING; held in an AtomicReference so setState can compare-and-set it without
     * locking.
     */
    private final AtomicReference<Session.State> state = new AtomicReference<> (Session.State.CONNECTING);
    /**
     * Null until setErrorHandler is called; getErrorHandler throws IllegalStateException while it
     * is unset.
     */
    private final AtomicReference<InternalErrorHandler> errorHandler = new AtomicReference<> ();
    private final SessionConversationSetFactory conversationSetFactory;
    /**
     * Volatile because replaceConversationSet can swap it while other threads read it through
     * getConversations.
     */
    private volatile ConversationSet conversations;
    private final ConversationSetFlowMeasurement conversationFlowMeasurement;

    /**
     * Constructor.
     *
     * @param  conversationSetFactory
     * @param  conversations
     * @param  conversationFlowMeasurement
     */
    protected AbstractInternalSession (SessionConversationSetFactory conversationSetFactory,
        final ConversationSet conversations,
        final ConversationSetFlowMeasurement conversationFlowMeasurement)
    {
        this.conversationSetFactory = conversationSetFactory;
        this.conversations = conversations;
        this.conversationFlowMeasurement = conversationFlowMeasurement;
        // Discard all the conversations when the session closes
        addListener (new ClosedSessionListener ()
            {
                @Override
                public void onClosed()
                {
                    LOG.trace ("Discarding open conversations because of session close");
                    // getConversations is called when the close happens, so this discards
                    // whichever set is current then, including one installed by
                    // replaceConversationSet.
                    getConversations ().discardAll (new SessionClosedException ());
                }
            });
    }

    /**
     * Notify the listener of a change in state.
     *
     * @param oldState
     * @param newState
     * @param internalSessionListener
     */
    private void notifyListener (final Session.State oldState,
        final Session.State newState,
        final InternalSessionListener internalSessionListener)
    {
        internalSessionListener.onSessionEvent (this, oldState, newState);
    }

    /**
     * Inform session listeners.
     *
     * @param oldState
     * @param newState
     */
    private void informListeners (final Session.State oldState, final Session.State newState)
    {
        // Each listener receives this session and both states.
        listenerSupport.apply (listener -> notifyListener (oldState, newState, listener));
    }

    @Override
    public final void addListener (final InternalSessionListener listener)
    {
        listenerSupport.add (listener);
    }

    @Override
    public final boolean close ()
    {
        // Returns false if the session is already closed, so closing twice notifies listeners only
        // once.
        return setState (Session.State.CLOSED_BY_CLIENT);
    }

    @Override
    public final ConversationSet getConversations ()
    {
        return conversations;
    }

    @Override
    public final InternalErrorHandler getErrorHandler ()
    {
        InternalErrorHandler errorHandler = this.errorHandler.get ();
        if (errorHandler == null)
        {
            throw new IllegalStateException ("Error handler not set");
        }
        return errorHandler;
    }

    @Override
    public final String getPrincipal ()
    {
        return principal;
    }

    @Override
    public final Session.State getState ()
    {
        return state.get ();
    }

    @Override
    public final void removeListener (final InternalSessionListener listener)
    {
        listenerSupport.remove (listener);
    }

    @Override
    public void replaceConversationSet (Throwable t)
    {
        ConversationSet oldConversations = this.conversations;
        ConversationSet newConversations = conversationSetFactory.newConversationSet();
        // The new set is installed and measured before the old one is discarded, so code run by
        // the discard that calls getConversations gets the new set.
        this.conversations = newConversations;
        conversationFlowMeasurement.setConversationSetToMeasure (newConversations);
        oldConversations.discardAll (t);
        if (LOG.isDebugEnabled ())
        {
            LOG.debug ("Replaced {} with {} because '{}'", oldConversations, newConversations, t.getMessage ());
        }
    }

    @Override
    public final void setErrorHandler(final InternalErrorHandler errorHandler)
    {
        this.errorHandler.set (errorHandler);
    }

    @Override
    public final void setPrincipal (final String principal)
    {
        this.principal = principal;
    }

    /**
     * Set the state of the session.
     *
     * @param  constraint satisfied by current state
     * @param  newState
     * @return true, if the state is set if not previously set
     */
    protected final boolean setState (CurrentStateConstraint constraint, final Session.State newState)
    {
        // Retries when another thread changes the state between the read and the compareAndSet;
        // example: a thread reads CONNECTING, another closes the session first, the CAS fails, and
        // the retry reads CLOSED_BY_CLIENT and returns false.
        while (true)
        {
            Session.State oldState = getState ();

            if (!constraint.acceptable (oldState) || oldState == newState)
            {
                return false;
            }

            if (state.compareAndSet (oldState, newState))
            {
                LOG.trace ("{}: {} -> {}", this, oldState, newState);
                // Only the thread whose compareAndSet succeeded notifies, so each change is
                // reported once, after the new state is already visible.
                informListeners (oldState, newState);
                return true;
            }
        }
    }

    /**
     * Set the state of the session.
     *
     * @param  newState
     * @return true, if the state is set if not previously set
     */
    protected final boolean setState (final Session.State newState)
    {
        // Uses IS_NOT_CLOSED, so this overload never leaves a closed state.
        return setState (CurrentStateConstraint.IS_NOT_CLOSED, newState);
    }
}
