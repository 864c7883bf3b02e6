/*
 * Tracks open conversations by conversation ID, pairing each response handler with a small state
 * machine that decides whether a response or a discard reaches it. newConversation takes an ID
 * from the generator, registers it in a concurrent map and runs a callout. respond and
 * respondIfPresent route a response to the matching conversation and remove the entry once the
 * handler finishes it, while discard and discardAll remove entries and notify handlers. Each
 * Conversation synchronises on itself, so responses and discards for one ID never overlap. Once
 * discardAll has recorded a reason, conversations created afterwards are discarded as soon as
 * their callout returns.
 */
package com.dortaria.diffusion.conversation;

import com.dortaria.diffusion.logs.i18n.I18nLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import java8.util.Objects;
import java8.util.function.Consumer;

import org.slf4j.Logger;

/**
 * A set of open conversations.
 *
 */
final class ConversationSetImpl implements ConversationSet {

    private static final Logger LOG = I18nLogger.getLogger(ConversationSetImpl.class);

    // Conversation states
    enum State {
        /** Response handler is not processing a response. */
        UNRESERVED,
        /** Response handler is processing the "response" event. */
        RESERVED,
        /** Conversation finished with no handler notification. */
        CLOSED,
        /** Conversation discarded and handler notified. */
        DISCARDED,
        /**
         * The response handler threw an exception: typically unrecoverable for
         * this instance.
         */
        EXCEPTION;

        /**
         * respond returns ALREADY_FINISHED for CLOSED, DISCARDED and EXCEPTION, so none of these
         * reaches the handler again.
         */
        boolean isFinished() {
            return this != UNRESERVED && this != RESERVED;
        }
    }

    // Conversation processing results
    enum Result {
        /** Conversation dealt with prior to call: nothing done. */
        ALREADY_FINISHED,
        /** Handler dealt with response, but says to continue. */
        HANDLED_AND_ACTIVE,
        /** Handler dealt with response and conversation is finished. */
        HANDLED_AND_FINISHED
    }

    /**
     * The counter only gives each set a distinct number for toString.
     */
    private static final AtomicLong NEXT_SET_ID = new AtomicLong(0L);

    /**
     * Every read and change of state happens under this object's lock; once finished, a state
     * changes only when discard overwrites it with DISCARDED.
     */
    final class Conversation {
        private final ResponseHandler handler;

        private State state = State.UNRESERVED;
        /**
         * Discard reason recorded while the handler is running; respond delivers it after the
         * handler returns.
         */
        private Throwable pendingDiscard;

        Conversation(ResponseHandler handler) {
            this.handler = handler;
        }

        /**
         * Exceptions from onDiscard are logged and swallowed, so one failing handler does not stop
         * the loop in discardAll; errors and other throwables are logged and rethrown.
         */
        private void notifyDiscard(ConversationId cid, Throwable discardReason) {
            try {
                handler.onDiscard(cid, discardReason);
            } catch (Exception ex) {
                LOG.error("CONVERSATION_APPLICATION_HANDLER_EXCEPTION", cid, ex);
            } catch (Throwable t) {
                LOG.error("CONVERSATION_APPLICATION_HANDLER_EXCEPTION", cid, t);
                throw t;
            }
        }

        /**
         * Because both methods hold the lock, RESERVED is seen here only when the handler itself
         * calls discard during onResponse.
         */
        synchronized void discard(ConversationId cid, Throwable discardReason) {
            switch (state) {
            case RESERVED:
                /* if in handler, defer the discard until the handler returns */
                this.pendingDiscard = discardReason;
                break;
            case UNRESERVED:
                /* can notify the handler immediately */
                this.state = State.DISCARDED;
                notifyDiscard(cid, discardReason);
                break;
            default:
                /* Handler already notified, or otherwise closed */
                this.state = State.DISCARDED;
                break;
            }
        }

        synchronized Result respond(ConversationId cid, Object response) {
            if (state.isFinished()) {
                return Result.ALREADY_FINISHED;
            }
            /*
             * Notify the handler while holding the lock.
             */
            final State oldState = this.state;
            this.state = State.RESERVED;

            final boolean finish;
            try {
                // A true result from the handler means the conversation is complete.
                finish = handler.onResponse(cid, response);
            } catch (Throwable t) {
                // On failure the conversation becomes EXCEPTION and is removed before the
                // throwable propagates, so later responses for this ID get
                // NoSuchConversationException from respond.
                completedExceptionally(cid, this, t);
                throw t;
            }

            if (this.state.isFinished()) {
                /* Conversation was finished while the handler ran */
                return Result.HANDLED_AND_FINISHED;
            } else if (finish) {
                // A true result takes precedence over a pending discard, and onDiscard is then not
                // called.
                this.state = State.CLOSED;
                return Result.HANDLED_AND_FINISHED;
            } else if (oldState == State.UNRESERVED && pendingDiscard != null) {
                this.state = State.DISCARDED;
                notifyDiscard(cid, pendingDiscard);
                return Result.HANDLED_AND_FINISHED;
            }
            // The conversation stays in the map to receive further responses.
            this.state = State.UNRESERVED;
            return Result.HANDLED_AND_ACTIVE;
        }

        /**
         * A conversation that is already closed or discarded keeps its state.
         */
        synchronized void setFinished(State completedState) {
            if (!state.isFinished()) {
                state = completedState;
            }
        }

        @Override
        public String toString() {
            return String.format("%s[state=%s handler=%s]", Conversation.class.getSimpleName(), state, this.handler);
        }
    }

    /**
     * Entries are removed when a conversation finishes, is discarded or its handler throws, so the
     * map holds mostly live conversations.
     */
    private final ConcurrentMap<ConversationId, Conversation> byID =
            new ConcurrentHashMap<>(16, 0.75f, 1);
    /**
     * Set only once, by discardAll; when non-null, newConversation discards each conversation it
     * creates.
     */
    private final AtomicReference<Throwable> setDiscardReason = new AtomicReference<>();
    private final long conversationSetID = NEXT_SET_ID.incrementAndGet();
    private final ConversationIdGenerator idGenerator;

    ConversationSetImpl(ConversationIdGenerator idGenerator) {
        this.idGenerator = idGenerator;
    }

    /* called when a handler completes exceptionally */
    private void completedExceptionally(ConversationId cid, Conversation conv, Throwable t) {
        // Logged only at debug level because every caller rethrows the throwable.
        LOG.debug("CONVERSATION_APPLICATION_HANDLER_EXCEPTION", cid, t);
        conv.setFinished(State.EXCEPTION);
        byID.remove(cid);
    }

    @Override
    public void discard(ConversationId cid, Throwable discardReason) {
        // Removing first means only one caller gets the Conversation and notifies it; a repeated
        // or unknown ID does nothing.
        final Conversation conv = byID.remove(cid);
        if (conv != null) {
            conv.discard(cid, discardReason);
        }
    }

    @Override
    public void discardAll(Throwable discardReason) {
        /* ensures that once this method has been called, later conversations are discarded too */
        if (!setDiscardReason.compareAndSet(null, Objects.requireNonNull(discardReason))) {
            // Only the first call takes effect, and later calls return without discarding, even
            // with a different reason. A null reason throws NullPointerException from
            // requireNonNull.
            return;
        }
        for (Map.Entry<ConversationId, Conversation> entry : byID.entrySet()) {
            final Conversation conv = entry.getValue();
            // The two-argument remove skips entries already taken by a concurrent respond or
            // discard, so no handler is discarded twice.
            if (conv != null && byID.remove(entry.getKey(), conv)) {
                conv.discard(entry.getKey(), discardReason);
            }
        }
    }

    @Override
    public int estimatedSize() {
        // The size is not a snapshot while other threads add or remove entries, hence estimated.
        return byID.size();
    }

    @Override
    public ConversationId newConversation(ResponseHandler handler) {
        // No-op callout, so nothing runs between registration and the check for a set-wide
        // discard.
        return newConversation((cid) -> {
        }, handler);
    }

    @Override
    public void respond(ConversationId id, Object response) throws NoSuchConversationException {
        final Conversation conv = byID.get(id);
        if (conv == null) {
            LOG.debug("No conversation for cid={} response={}", id, response);
            // Unknown IDs throw here; ALREADY_FINISHED throws too, covering a conversation
            // finished by another thread between the lookup and the call.
            throw new NoSuchConversationException(id);
        }
        final Result result = conv.respond(id, response);
        switch (result) {
        case ALREADY_FINISHED:
            throw new NoSuchConversationException(id);
        case HANDLED_AND_ACTIVE:
            break;
        case HANDLED_AND_FINISHED:
            // Removal happens after the conversation's lock is released; a concurrent lookup may
            // still find the entry, but its respond then returns ALREADY_FINISHED.
            byID.remove(id);
            break;
        }
    }

    @Override
    public void respondIfPresent(ConversationId id, Object response) {
        final Conversation conv = byID.get(id);
        if (conv == null) {
            LOG.debug("No conversation for cid={} response ={}", id, response);
            return;
        }
        // Unknown or finished conversations are ignored, but exceptions thrown by the handler
        // still propagate.
        if (conv.respond(id, response) == Result.HANDLED_AND_FINISHED) {
            byID.remove(id);
        }
    }

    @Override
    public String toString() {
        return "ConversationSetImpl<" + conversationSetID + ">";
    }

    @Override
    public ConversationId newConversation(Consumer<ConversationId> callout, ResponseHandler handler) {
        // create throws ConversationIdsExhausted once the generator's long values run out.
        final ConversationId id = idGenerator.create();
        final Conversation conv = new Conversation(handler);
        // The conversation is registered before the callout runs, so a response caused by the
        // callout can already find it.
        final Conversation prevConv = byID.putIfAbsent(id, conv);
        try {
            callout.accept(id);
        } catch (Throwable t) {
            // If the callout throws, the conversation is marked EXCEPTION and removed without
            // notifying the handler, and the throwable reaches the caller.
            completedExceptionally(id, conv, t);
            throw t;
        }
        // Checked after registration because discardAll may have iterated before the put and
        // missed this entry; if discardAll removed it already, discard finds nothing.
        final Throwable discardReason = setDiscardReason.get();
        if (discardReason != null) {
            /*
             * If the conversation set has since been discarded, we can directly
             * complete this conversation
             */
            discard(id, discardReason);
        }
        return id;
    }
}
