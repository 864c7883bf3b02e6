package com.dortaria.diffusion.client.internal.session;

import com.dortaria.diffusion.api.internal.connection.InternalConnectionType;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.comms.connection.ProtocolVersion;
import com.dortaria.diffusion.conversation.ConversationSet;
import com.dortaria.diffusion.session.impl.InternalSessionId;

import java.util.Map;

/**
 * The session as the client's internals see it: its connection, conversations, services and
 * state. The public {@link Session} wraps one.
 */
public interface InternalSession {

    /**
     * Connects to the server and waits until the session is open.
     *
     * @param protocolVersion the protocol version to ask for
     * @param channelType the kind of connection
     * @param principal the principal, or "" for none
     * @param credentials the credentials
     * @param userHeaders the session properties to send
     * @throws com.dortaria.diffusion.client.session.SessionException if the session can't be opened
     */
    void connect(
        ProtocolVersion protocolVersion,
        InternalConnectionType channelType,
        String principal,
        Credentials credentials,
        Map<String, String> userHeaders);

    /**
     * Closes the session.
     *
     * @return true if this call closed it
     */
    boolean close();

    /**
     * @param listener notified of each state change
     */
    void addListener(InternalSessionListener listener);

    /**
     * @param listener a listener added before
     */
    void removeListener(InternalSessionListener listener);

    /**
     * @return the conversations of the requests in progress
     */
    ConversationSet getConversations();

    /**
     * Replaces the conversations, discarding those in progress.
     *
     * @param t the reason given to the discarded conversations
     */
    void replaceConversationSet(Throwable t);

    /**
     * @return the handler of errors that belong to no request
     * @throws IllegalStateException if none is set
     */
    InternalErrorHandler getErrorHandler();

    /**
     * @param errorHandler the handler of errors that belong to no request
     */
    void setErrorHandler(InternalErrorHandler errorHandler);

    /**
     * @return the session's principal
     */
    String getPrincipal();

    /**
     * @param principal the session's principal, after a change of principal
     */
    void setPrincipal(String principal);

    /**
     * @return the session's state
     */
    Session.State getState();

    /**
     * @return the protocol version agreed with the server
     */
    ProtocolVersion getProtocolVersion();

    /**
     * @return the locator of the server's services
     */
    ServiceLocator getServiceLocator();

    /**
     * @return the session's id
     */
    InternalSessionId getSessionId();

    /**
     * Notifies that the server pinged the session.
     */
    void onSystemPing();

    /**
     * Listener for an internal session's state changes.
     */
    interface InternalSessionListener {

        /**
         * @param session the session
         * @param oldState the state before
         * @param newState the state now
         */
        void onSessionEvent(InternalSession session, Session.State oldState, Session.State newState);
    }

    /**
     * Handler of errors that belong to no request.
     */
    interface InternalErrorHandler {

        /**
         * @param error the error
         */
        void notifyError(Session.SessionError error);
    }
}
