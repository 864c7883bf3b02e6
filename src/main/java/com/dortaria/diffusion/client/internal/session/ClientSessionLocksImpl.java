/*
 * Client side of named session locks. lock returns a held, owned lock of that name at once;
 * otherwise it asks the server through the acquire service and records each acquired lock in a map
 * keyed by name, guarded by synchronizing on the map. Cancelling the returned future sends a
 * cancel request, and a lock granted after its future is already done is unlocked at once. A
 * session listener marks locks as no longer owned: those scoped UNLOCK_ON_CONNECTION_LOSS on
 * RECOVERING_RECONNECT, and all of them on close or when recovery fails, which a conversation
 * opened during recovery detects. SessionLockImpl.unlock sends the release and removes its own map
 * entry when the response arrives.
 */
package com.dortaria.diffusion.client.internal.session;

import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.impl.SessionLockAcquisition;
import com.dortaria.diffusion.client.session.impl.SessionLockRequest;
import com.dortaria.diffusion.client.session.impl.SessionLockRequestCancellation;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.conversation.ResponseHandler;
import com.dortaria.diffusion.util.concurrent.threads.WaitProtectedCompletableFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of session locks.
 */
public final class ClientSessionLocksImpl implements ClientSessionLocks
{
    /**
     * The locks
     */
    private final Map<String, SessionLockImpl> locks = new HashMap<> ();

    /**
     * The next lock request ID.
     */
    private final AtomicLong nextRequestId = new AtomicLong ();

    /**
     * The conversation for failover detection. Non-null while the session is
     * recovering or recovered but not yet active.
     */
    private volatile ConversationId failoverDetectionCid = null;

    /**
     * The three services are obtained once in the constructor and used for acquiring, cancelling
     * and releasing.
     */
    private final ServiceReference<SessionLockRequest, SessionLockAcquisition> acquireLock;
    private final ServiceReference<SessionLockRequestCancellation, Void> cancelLockRequest;

    private final ServiceReference<SessionLockAcquisition, Boolean> releaseLock;

    /**
     * Constructor.
     *
     * @param session
     */
    public ClientSessionLocksImpl (InternalSession session)
    {
        ServiceLocator serviceLocator = session.getServiceLocator ();
        acquireLock = serviceLocator.obtainService (StandardServices.ACQUIRE_SESSION_LOCK);
        cancelLockRequest = serviceLocator.obtainService (StandardServices.CANCEL_ACQUIRE_SESSION_LOCK);
        releaseLock = serviceLocator.obtainService (StandardServices.RELEASE_SESSION_LOCK);

        // The listener receives the session so onSessionStateChanged can reach its current
        // conversation set.
        session.addListener ((eventSession, oldState, newState)->onSessionStateChanged (session,
            eventSession,
                oldState, newState));
    }

    private void onLockAcquired(final String lockName, CompletableFuture<Session.SessionLock> future,
        SessionLockAcquisition lockAcquisition, Throwable err)
    {
        // A non-null acquisition means the server granted the lock; otherwise the future fails
        // with the error.
        if (lockAcquisition != null)
        {
            SessionLockImpl lock = handleAcquisistion(lockName, lockAcquisition);
            // handleAcquisistion has already put the lock in the map, so unlocking here sends the
            // release and lets its response remove the entry.
            if(!future.complete(lock))
            {
                // The future was already completed, e.g. cancelled.
                lock.unlock();
            }
        }
        else
        {
            future.completeExceptionally(err);
        }
    }

    private void onLockFutureDone(CompletableFuture future, String lockName, long lockRequestId,
        Session.SessionLock lock, Throwable t)
    {
        // This runs on every completion, but only cancellation sends a request; the request id
        // tells the server which pending request to drop.
        if (future.isCancelled())
        {
            // Ask the server to cancel the pending lock request.
            cancelLockRequest.sendCommand(new SessionLockRequestCancellation (lockName, lockRequestId));
        }
    }

    /**
     * Private listener to detect when a lock needs to be released on failover. If
     * the failover fails this also needs to be detected so that client-side-only
     * locks can be released.
     */
    private void onSessionStateChanged(InternalSession session, InternalSession eventSession, Session.State oldState,
        Session.State newState)
    {
        if (newState == Session.State.RECOVERING_RECONNECT)
        {
            synchronized (locks)
            {
                for (SessionLockImpl lock : locks.values ())
                {
                    // Only locks scoped to connection loss are marked released here; others keep
                    // owned until recovery fails or the session closes.
                    if (lock.getScope() == Session.SessionLockScope.UNLOCK_ON_CONNECTION_LOSS)
                    {
                        lock.setReleased();
                    }
                }
            }

            // Create the conversation to detect failover event
            ConversationSet conversations = session.getConversations();
            // Any discard of this conversation, for example when its conversation set is
            // discarded, is treated as a failed recovery and releases every lock.
            ConversationId conversationId = conversations.newConversation(new ResponseHandler()
            {
                @Override
                public void onDiscard (ConversationId cid, Throwable t)
                {
                    // Recovery failed.
                    releaseAllLocks ();
                }

                @Override
                public boolean onResponse (ConversationId cid, Object response)
                {
                    // Recovery succeeded; close the conversation.
                    return true;
                }
            });



            // The id is kept so a later CONNECTED_ACTIVE can respond to this conversation and
            // close it.
            failoverDetectionCid = conversationId;
        }
        else if (newState == Session.State.CONNECTED_ACTIVE)
        {
            // Recovery succeeded.
            if (failoverDetectionCid != null)
            {
                // Close the failover detection conversation.
                session.getConversations().respondIfPresent(failoverDetectionCid,  null);
                // Cleared so a CONNECTED_ACTIVE that does not follow a recovery has no
                // conversation to respond to.
                failoverDetectionCid = null;
            }
        }
        else if (newState.isClosed ())
        {
            // Session state is closed
            releaseAllLocks ();
        }
    }

    /**
     * Handle acquired lock after a successful acquisition request.
     */
    private SessionLockImpl handleAcquisistion (String lockName, SessionLockAcquisition lockAcquisition)
    {

        synchronized (locks)
        {
            // Example: the map holds sequence 3; an acquisition with sequence 4 marks the old
            // object released and stores a new one, while sequence 3 returns the existing object
            // so callers share it.
            SessionLockImpl lock = locks.get (lockName);
            if (lock != null)
            {
                // Have we acquired a different copy?
                if (lock.getSequence () != lockAcquisition.getSequence ())
                {
                    // Release the old lock
                    lock.setReleased ();

                    // Replace the lock and return it
                    lock = new SessionLockImpl (lockAcquisition);
                    locks.put (lockName, lock);
                }
            }
            else
            {
                // Create a new lock
                 lock = new SessionLockImpl (lockAcquisition);
                 locks.put (lockName, lock);
            }
            return lock;
        }
    }

    /**
     * Release all locks due to:
     * <ul>
     *   <li>Session close
     *   <li>Failed reconnection
     * </ul>
     */
    private void releaseAllLocks ()
    {
        synchronized (locks)
        {
            for (SessionLockImpl lock : locks.values ())
            {
                lock.setReleased ();
            }
            // Clearing after marking means a later lock call finds no entry and sends a new
            // request.
            locks.clear ();
        }
    }

    /**
     * A lock of the session.
     */
    private final class SessionLockImpl implements Session.SessionLock
    {
        /**
         * Starts true and only ever changes to false, through setReleased or unlock.
         */
        private final AtomicBoolean owned = new AtomicBoolean (true);
        private final SessionLockAcquisition acquisition;

        /**
         * Constructor.
         *
         * @param acquisition
         */
        SessionLockImpl (SessionLockAcquisition acquisition)
        {
            this.acquisition = acquisition;
        }

        /**
         * Runs whether the release succeeded or failed; example: if this lock has sequence 3 and
         * the map now holds sequence 4 under the same name, the entry is left alone.
         */
        private void onUnlockResponse(Boolean response, Throwable err)
        {
            // Remove the lock from the map only if it has not been replaced
            // by a newer lock with the same name.
            synchronized (locks)
            {
                String lockName = acquisition.getLockName ();
                if (locks.get(lockName) == this)
                {
                    locks.remove(lockName);
                }
            }
        }

        @Override
        public boolean equals (Object object)
        {
            if (object == this)
            {
                return true;
            }
            if (!(object instanceof SessionLockImpl))
            {
                return false;
            }
            SessionLockImpl that = (SessionLockImpl)object;
            // Equality and hashCode both delegate to the acquisition, so two objects built from
            // equal acquisitions are equal.
            return this.acquisition.equals(that.acquisition);
        }

        @Override
        public String getName()
        {
            return acquisition.getLockName ();
        }

        @Override
        public Session.SessionLockScope getScope ()
        {
            return acquisition.getScope ();
        }

        @Override
        public long getSequence ()
        {
            return acquisition.getSequence ();
        }

        @Override
        public int hashCode ()
        {
            return acquisition.hashCode ();
        }

        @Override
        public boolean isOwned ()
        {
            return owned.get ();
        }

        void setReleased ()
        {
            owned.set(false);
        }

        @Override
        public String toString ()
        {
            StringBuilder builder = new StringBuilder ();
            builder.append ("SessionLock[");
            builder.append ("name=").append (getName ()).append (", ");
            builder.append ("sequence=").append (getSequence ()).append (", ");
            builder.append ("scope=").append (getScope ()).append (", ");
            builder.append ("owned=").append (isOwned ());
            builder.append ("]");
            return builder.toString ();
        }

        /**
         * The compareAndSet lets only the first caller send the release; the returned future
         * carries the server's Boolean answer.
         */
        @Override
        public CompletableFuture<Boolean> unlock ()
        {
            // If already released, don't send unlock request again.
            if (owned.compareAndSet (true, false))
            {
                // The unlock completes when the response is returned.
                return releaseLock.sendCommand (acquisition).whenComplete (this::onUnlockResponse);
            }
            // This also covers locks already marked released by session events, for which no
            // release request is sent.
            return CompletableFuture.completedFuture (Boolean.FALSE);
        }
    }

    @Override
    public CompletableFuture<Session.SessionLock> lock(String lockName, Session.SessionLockScope scope)
    {
        // Request a lock on the session
        SessionLockImpl lock;
        // The map lock is held only for the lookup; the owned check and any request happen outside
        // it.
        synchronized (locks)
        {
            lock = locks.get(lockName);
        }
        // An owned lock is reused without contacting the server; a missing or released one leads
        // to a new request.
        if (lock != null && lock.isOwned())
        {
            return CompletableFuture.completedFuture((Session.SessionLock) lock);
        }

        // Ids start at zero and increase per instance, so each request can be cancelled by its own
        // id.
        long lockRequestId = nextRequestId.getAndIncrement ();
        final CompletableFuture<Session.SessionLock> future = new WaitProtectedCompletableFuture<> ();
        SessionLockRequest lockRequest = new SessionLockRequest(lockName, lockRequestId, scope);

        acquireLock.sendCommand(lockRequest)
            .whenComplete( (lockAcquisition, err)->onLockAcquired(lockName, future, lockAcquisition, err));

        // Cancelling the returned future completes it, which both triggers the cancel request here
        // and makes a later grant be unlocked in onLockAcquired.
        future.whenComplete((lockResult, t)-> onLockFutureDone(future, lockName, lockRequestId, lockResult, t));

        return future;
    }
}
