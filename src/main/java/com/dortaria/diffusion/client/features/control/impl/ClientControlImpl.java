/*
 * Controls other client sessions by turning each call into a request sent through a service
 * reference, obtained once in the constructor from the session's ServiceLocator. Most operations
 * come in three forms: one returns a future, one takes a plain callback and forwards it as the
 * context with a shared static adapter, and one takes a context callback and does the actual send
 * with a reply handler. Session ids are cast to the internal id type before sending. Property maps
 * are split into overwrites and removals first. Role changes are validated locally before any
 * request goes out. Listener and queue-handler registration delegate to the two injected
 * registration objects.
 */
package com.dortaria.diffusion.client.features.control.impl;

import static com.dortaria.diffusion.collections.ImmutableSet.of;
import static com.dortaria.diffusion.command.ErrorReasonException.localExceptionToErrorReason;
import static java8.util.Objects.requireNonNull;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.callbacks.Registration;
import com.dortaria.diffusion.client.features.InvalidFilterException;
import com.dortaria.diffusion.client.features.control.clients.ClientControl;
import com.dortaria.diffusion.client.features.control.clients.MessageQueuePolicy.ThrottlerType;
import com.dortaria.diffusion.client.features.impl.AbstractFeature;
import com.dortaria.diffusion.client.internal.services.QueueEventHandlerRegistration;
import com.dortaria.diffusion.client.internal.services.SessionPropertiesRegistration;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.internal.session.SessionErrorImpl;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.session.SessionId;
import com.dortaria.diffusion.collections.ImmutableSet;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesFilterRequest;
import com.dortaria.diffusion.command.commands.control.client.ChangeAuthorisationRolesRequest;
import com.dortaria.diffusion.command.commands.control.client.CloseClientRequest;
import com.dortaria.diffusion.command.commands.control.client.CountOrParserErrors;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesRequest;
import com.dortaria.diffusion.command.commands.control.client.GetSessionPropertiesResult;
import com.dortaria.diffusion.command.commands.control.client.SetClientQueueConflationRequest;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesFilterRequest;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesRequest;
import com.dortaria.diffusion.command.commands.control.client.SetSessionPropertiesResult;
import com.dortaria.diffusion.command.commands.control.client.ThrottleClientQueueRequest;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;
import com.dortaria.diffusion.java7.Functions;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import java8.util.concurrent.CompletableFuture;

/**
 * Feature to control client sessions.
 *
 */
public class ClientControlImpl extends AbstractFeature implements ClientControl {

    /**
     * Adapter for reply callbacks.
     */
    private static final ClientContextCallback<ClientCallback> CLIENT_CONTEXT_CALLBACK_ADAPTER =
        new ClientContextCallbackAdapter();

    /**
     * Adapter for reply callbacks.
     */
    private static final SessionPropertiesContextCallback<SessionPropertiesCallback>
    SESSION_PROPERTIES_CONTEXT_CALLBACK_ADAPTER = new SessionPropertiesContextCallbackAdapter();

    /**
     * Handler registration.
     */
    final private QueueEventHandlerRegistration queueEventHandlerRegistration;

    /**
     * Handler registration.
     */
    final private SessionPropertiesRegistration sessionPropertiesRegistration;

    /**
     * A reference to the close client service.
     */
    final private ServiceReference<CloseClientRequest, Void> closeService;

    /**
     * A reference to the throttle client service.
     */
    final private ServiceReference<ThrottleClientQueueRequest, Void> throttleService;

    /**
     * A reference to the set client conflation service.
     */
    final private ServiceReference<SetClientQueueConflationRequest, Void> conflateService;

    /**
     * A reference to the change authorisation roles by filter service.
     */
    final private ServiceReference<ChangeAuthorisationRolesFilterRequest, CountOrParserErrors>
        changeRolesFilterService;

    /**
     * A reference to the change authorisation roles service.
     */
    final private ServiceReference<ChangeAuthorisationRolesRequest, Void> changeRolesService;

    /**
     * A reference to the set session properties service.
     */
    final private ServiceReference<SetSessionPropertiesRequest, SetSessionPropertiesResult>
        setSessionPropertiesService;

    /**
     * A reference to the set session properties by filter service.
     */
    final private ServiceReference<SetSessionPropertiesFilterRequest, Void>
        setSessionPropertiesFilterService;

    /**
     * A reference to the get session properties service.
     */
    final private ServiceReference<GetSessionPropertiesRequest, GetSessionPropertiesResult>
        getSessionPropertiesService;

    /**
     * Constructor.
     *
     * @param session           the parent {@link Session}
     * @param internalSession   the {@link InternalSession} from which internal services can be obtained
     * @param theEventStream    the {@link QueueEventHandlerRegistration} for dealing with event stream registration
     * @param sessionPropertiesRegistration the {@link SessionPropertiesRegistration} for the client to allow
     *                                             registration of session properties changed callbacks.
     */
    public ClientControlImpl(
            final Session session,
            final InternalSession internalSession,
            final QueueEventHandlerRegistration theEventStream,
            final SessionPropertiesRegistration sessionPropertiesRegistration) {
        // The internalSession() passed to each CallbackResponseHandler further down is used here
        // as well, to reach the service locator.
        super(session, internalSession);

        this.queueEventHandlerRegistration = theEventStream;
        this.sessionPropertiesRegistration = sessionPropertiesRegistration;
        // All eight references are obtained once at construction and reused for every later
        // command. The request and response types of each reference follow from the field it is
        // assigned to.
        ServiceLocator serviceLocator = internalSession.getServiceLocator();
        closeService = serviceLocator.obtainService(
            StandardServices.CLOSE_CLIENT);
        throttleService = serviceLocator.obtainService(
            StandardServices.THROTTLE_CLIENT);
        conflateService = serviceLocator.obtainService(
            StandardServices.SET_CLIENT_CONFLATION);
        changeRolesFilterService = serviceLocator.obtainService(
            StandardServices.CHANGE_AUTHORISATION_ROLES_FILTER);
        changeRolesService = serviceLocator.obtainService(
            StandardServices.CHANGE_AUTHORISATION_ROLES);
        setSessionPropertiesService = serviceLocator.obtainService(
            StandardServices.SET_SESSION_PROPERTIES);
        setSessionPropertiesFilterService = serviceLocator.obtainService(
            StandardServices.SET_SESSION_PROPERTIES_FILTER);
        getSessionPropertiesService = serviceLocator.obtainService(
            StandardServices.GET_SESSION_PROPERTIES);
    }

    /**
     * Convert the supplied arguments to internal session id.
     *
     * @param sessionId         the session id
     * @return the {@link InternalSessionId} id
     */
    private static InternalSessionId toInternalSessionId(SessionId sessionId) {
        // The cast assumes every SessionId handed in is an InternalSessionId; any other
        // implementation fails with ClassCastException. A null fails first, with the named
        // message.
        return (InternalSessionId) requireNonNull(sessionId, "sessionId is null");
    }

    /**
     * Check the supplied sets of rolesToRemove and rolesToAdd
     *
     * @param rolesToRemove a non-null possibly empty set of roles to remove
     * @param rolesToAdd a non-null possibly empty set of roles to add
     * @throws IllegalArgumentException if both sets are empty or they share a role
     */
    private static void checkRolesSets(Set<String> rolesToRemove, Set<String> rolesToAdd)
    throws IllegalArgumentException {
        requireNonNull(rolesToRemove, "rolesToRemove is null");
        requireNonNull(rolesToAdd, "rolesToAdd is null");
        // For example, remove {} and add {} is rejected, while remove {"a"} and add {} is
        // accepted.
        if (rolesToRemove.isEmpty() && rolesToAdd.isEmpty()) {
            throw new IllegalArgumentException("Both rolesToRemove and rolesToAdd sets are empty");
        }
        // For example, remove {"ops"} and add {"ops", "dev"} is rejected, because "ops" appears in
        // both sets.
        if (!Collections.disjoint(rolesToRemove, rolesToAdd)) {
            throw new IllegalArgumentException("Sets rolesToRemove and rolesToAdd contain same role(s)");
        }
    }

    /**
     * Convert map of properties, where null values represent deletion, to a map of overwrite properties and a
     * list of remove properties.
     *
     * @param properties the map of properties
     * @param overwriteProperties the resulting map of overwrite properties
     * @param removeProperties the resulting list of remove properties
     */
    private static void extractOverwriteAndRemoveProperties(final Map<String, String> properties,
                                                            final Map<String, String> overwriteProperties,
                                                            final List<String> removeProperties) {
        // A null value means delete. For example, {"a":"1", "b":null} yields overwrite {a=1} and
        // remove [b]. Keys are passed through as they are, and the two output collections are
        // filled in place.
        for (Entry<String, String> property : properties.entrySet()) {
            final String propertyValue = property.getValue();
            if (propertyValue == null) {
                removeProperties.add(property.getKey());
            } else {
                overwriteProperties.put(property.getKey(), propertyValue);
            }
        }
    }

    @Override
    public CompletableFuture<?> changeRoles(
            final SessionId sessionId,
            final Set<String> rolesToRemove,
            final Set<String> rolesToAdd)
    throws IllegalArgumentException {

        // Role validation runs before the session id is checked, so bad role sets throw
        // IllegalArgumentException even when sessionId is null.
        checkRolesSets(rolesToRemove, rolesToAdd);

        // thenApply with identity yields a new future that completes with the same value, typed as
        // the wildcard future the interface returns.
        return changeRolesService.sendCommand(
            new ChangeAuthorisationRolesRequest(
                toInternalSessionId(sessionId),
                rolesToRemove,
                rolesToAdd))
            .thenApply(Functions.identity());
    }

    @Override
    public CompletableFuture<?> close(final SessionId sessionId) {
        return closeService.sendCommand(
            new CloseClientRequest(toInternalSessionId(sessionId)))
            .thenApply(Functions.identity());
    }

    @Override
    public void getSessionProperties(final SessionId sessionId, final Collection<String> requiredProperties,
            final SessionPropertiesCallback callback)
    throws SessionClosedException {
        // The plain callback becomes the context, and the shared adapter forwards each context
        // event to it.
        getSessionProperties(sessionId, requiredProperties, requireNonNull(callback, "callback is null"),
                SESSION_PROPERTIES_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public SessionId sessionIdFromString(final String uid) throws IllegalArgumentException {
        // Parsing and any IllegalArgumentException for a malformed string are left to
        // SessionIdImpl.parseString; only null is rejected here.
        return SessionIdImpl.parseString(requireNonNull(uid, "sessionIdAsString is null"));
    }

    @Override
    public CompletableFuture<?> setConflated(
            final SessionId sessionId,
            final boolean conflated) {
        return conflateService.sendCommand(
            new SetClientQueueConflationRequest(
                toInternalSessionId(sessionId),
                conflated))
            .thenApply(Functions.identity());
    }

    @Override
    public CompletableFuture<Registration> setQueueEventHandler(final QueueEventStream handler) {
        // The registration future is mapped through identity so that it is returned as
        // CompletableFuture<Registration>.
        return queueEventHandlerRegistration
            .registerQueueEventHandler(requireNonNull(handler, "handler is null"))
            .thenApply(Functions.identity());
    }

    @Override
    public CompletableFuture<Map<String, String>> setSessionProperties(SessionId sessionId,
                                                                       Map<String, String> properties) {
        // The properties are checked first; sessionId is only checked later, inside
        // toInternalSessionId, after the map has been split.
        requireNonNull(properties, "properties is null");
        Map<String, String> overwriteProperties = new HashMap<>();
        List<String> removeProperties = new ArrayList<>();
        extractOverwriteAndRemoveProperties(properties, overwriteProperties, removeProperties);
        // The returned future completes with the map taken from getAllProperties on the reply, not
        // with the map the caller passed in.
        return setSessionPropertiesService.sendCommand(new SetSessionPropertiesRequest(
                toInternalSessionId(sessionId), overwriteProperties, removeProperties)
                ).thenApply(SetSessionPropertiesResult::getAllProperties);
    }

    @Override
    public CompletableFuture<Registration> setSessionPropertiesListener(SessionPropertiesStream listener,
                                                                        String... propertyNames) {
        // The varargs names are gathered into an ImmutableSet before registration; the listener is
        // null-checked and the resulting future is retyped through identity.
        return sessionPropertiesRegistration
            .register(of(propertyNames), requireNonNull(listener, "listener is null"))
            .thenApply(Functions.identity());
    }

    @Override
    public CompletableFuture<?> setThrottled(
            final SessionId sessionId,
            final ThrottlerType throttler,
            final int limit) {
        // limit is sent as given, with no range check here; only the throttler type is
        // null-checked.
        return throttleService.sendCommand(
            new ThrottleClientQueueRequest(
                toInternalSessionId(sessionId),
                requireNonNull(throttler, "throttlerType is null"),
                limit))
            .thenApply(Functions.identity());
    }

    @Override
    public <C> void getSessionProperties(final SessionId sessionId, final Collection<String> requiredProperties,
            final C context, final SessionPropertiesContextCallback<C> callback)
    throws SessionClosedException {

        // Both checks run before the request is built, so a null fails synchronously rather than
        // through the callback.
        requireNonNull(requiredProperties, "requiredProperties is null");
        requireNonNull(callback, "callback is null");

        getSessionPropertiesService.sendCommand(
                new GetSessionPropertiesRequest(
                        toInternalSessionId(sessionId),
                        ImmutableSet.from(requiredProperties)),
                new ReferenceCallback<GetSessionPropertiesResult>() {

                    // Any failure is mapped by localExceptionToErrorReason into an ErrorReason for
                    // the callback; onReply and onUnknownSession are not called in that case.
                    @Override
                    public void onFailure(final Throwable exception) {
                        callback.onError(
                            context,
                            localExceptionToErrorReason(exception));
                    }

                    @Override
                    public void onResponse(final GetSessionPropertiesResult result) {
                        // A missing session is signalled by the single NO_SUCH_SESSION constant,
                        // so a reference comparison is enough to route it to onUnknownSession.
                        if (result == GetSessionPropertiesResult.NO_SUCH_SESSION) {
                            callback.onUnknownSession(context, sessionId);
                        }
                        else {
                            callback.onReply(context, sessionId, result.getProperties());
                        }
                    }
                });
    }

    @Override
    public void close(final SessionId sessionId, final ClientCallback callback)
    throws SessionClosedException {
        // The ClientCallback becomes the context, and the shared adapter turns onComplete and
        // onDiscard into the callback's argument-free methods.
        close(
            sessionId,
            requireNonNull(callback, "callback is null"),
            CLIENT_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public void setConflated(
            final SessionId sessionId,
            final boolean conflated,
            final ClientCallback callback) {
        setConflated(
            sessionId,
            conflated,
            requireNonNull(callback, "callback is null"),
            CLIENT_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public void setQueueEventHandler(
            final QueueEventHandler handler)
            throws SessionClosedException {
        // The future returned by the registration is ignored, so in this form a registration
        // failure is not reported to the caller.
        queueEventHandlerRegistration.registerQueueEventHandler(requireNonNull(handler, "handler is null"));
    }

    @Override
    public CompletableFuture<Integer> changeRoles(
            final String filter,
            final Set<String> rolesToRemove,
            final Set<String> rolesToAdd)
    throws IllegalArgumentException {

        // The filter is checked before the role sets are validated; the filter's syntax is only
        // checked remotely.
        requireNonNull(filter, "filter is null");

        checkRolesSets(rolesToRemove, rolesToAdd);

        return changeRolesFilterService.sendCommand(
            new ChangeAuthorisationRolesFilterRequest(
                filter,
                rolesToRemove,
                rolesToAdd))
            .thenApply(
                countOrParserErrors -> {
                    // Throwing inside thenApply completes the returned future exceptionally,
                    // wrapping the InvalidFilterException with the parser errors from the reply.
                    // Otherwise the future completes with the count carried in the reply.
                    if (countOrParserErrors.hasErrors()) {
                        throw new InvalidFilterException(
                            "Invalid filter",
                            countOrParserErrors.getErrors());
                    }

                    return countOrParserErrors.getCount();
                });
    }

    @Override
    public void setSessionPropertiesListener(SessionPropertiesListener listener, String... propertyNames)
    throws SessionClosedException {
        // As with the queue handler form, the registration future is dropped here.
        sessionPropertiesRegistration.register(
            of(propertyNames),
            requireNonNull(listener, "listener is null"));
    }

    @Override
    public void setThrottled(
            final SessionId sessionId,
            final ThrottlerType throttler,
            final int limit,
            final ClientCallback callback) {
        setThrottled(
            sessionId,
            throttler,
            limit,
            requireNonNull(callback, "callback is null"),
            CLIENT_CONTEXT_CALLBACK_ADAPTER);
    }

    /**
     * Bridges a Void reply to a ClientContextCallback. On success it calls onComplete; on failure
     * it reports the exception to the session's error handler and then calls onDiscard. The stored
     * context is handed back on both paths.
     */
    static private final class CallbackResponseHandler<C> implements ReferenceCallback<Void> {

        private final InternalSession internalSession;
        private final ClientContextCallback<C> callback;
        private final C context;

        CallbackResponseHandler(
                final InternalSession internalSession,
                final C context,
                final ClientContextCallback<C> callback) {
            this.internalSession = internalSession;
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onFailure(final Throwable exception) {
            // onDiscard carries no reason, so the session error handler is the only place the
            // exception is reported. The handler is notified before the callback is told of the
            // discard.
            internalSession.getErrorHandler().notifyError(
                new SessionErrorImpl(exception.toString(), exception));
            this.callback.onDiscard(context);
        }

        @Override
        public void onResponse(final Void value) {
            this.callback.onComplete(context);
        }
    }

    @Override
    public <C> void close(
            final SessionId sessionId,
            final C context,
            final ClientContextCallback<C> callback)
            throws SessionClosedException {
        // context may be null and is passed on unchecked; the callback is checked before the
        // request is sent.
        closeService.sendCommand(
            new CloseClientRequest(toInternalSessionId(sessionId)),
            new CallbackResponseHandler<>(
                internalSession(),
                context,
                requireNonNull(callback, "callback is null")));
    }

    @Override
    public <C> void setConflated(
            final SessionId sessionId,
            final boolean conflated,
            final C context,
            final ClientContextCallback<C> callback) {
        // This has the same reply handling as close: success calls onComplete, and failure reaches
        // the error handler and then onDiscard.
        conflateService.sendCommand(
            new SetClientQueueConflationRequest(
                toInternalSessionId(sessionId),
                conflated),
            new CallbackResponseHandler<>(
                internalSession(),
                context,
                requireNonNull(callback, "callback is null")));
    }

    @Override
    public <C> void setThrottled(
            final SessionId sessionId,
            final ThrottlerType throttler,
            final int limit,
            final C context,
            final ClientContextCallback<C> callback) {
        // Both the throttler type and the callback are null-checked before sending; limit is not
        // validated.
        throttleService.sendCommand(
            new ThrottleClientQueueRequest(
                toInternalSessionId(sessionId),
                requireNonNull(throttler, "throttlerType is null"),
                limit),
            new CallbackResponseHandler<>(
                internalSession(),
                context,
                requireNonNull(callback, "callback is null")));
    }

    @Override
    public CompletableFuture<?> setSessionProperties(String filter, Map<String, String> properties) {
        // The filter and properties are checked before splitting. The session ids are not resolved
        // locally, so a bad filter surfaces through the returned future.
        requireNonNull(filter, "filter is null");
        requireNonNull(properties, "properties is null");
        Map<String, String> overwriteProperties = new HashMap<String, String>();
        List<String> removeProperties = new ArrayList<String>();
        extractOverwriteAndRemoveProperties(properties, overwriteProperties, removeProperties);
        // The service replies with Void, so the future carries no property map, unlike the
        // single-session form.
        return setSessionPropertiesFilterService.sendCommand(new SetSessionPropertiesFilterRequest(
                filter, overwriteProperties, removeProperties)
                ).thenApply(Functions.identity());
    }

    /**
     * Adapter for client callbacks that use context callbacks.
     */
    static private class ClientContextCallbackAdapter implements ClientContextCallback<ClientCallback> {
        /**
         * Used as the shared adapter: the context it receives is the caller's ClientCallback, and
         * each event is forwarded to it.
         */
        @Override
        public void onComplete(ClientCallback context) {
            context.onComplete();
        }

        @Override
        public void onDiscard(ClientCallback context) {
            context.onDiscard();
        }
    }

    /**
     * Adapter for Session properties callbacks that use context callbacks.
     */
    static private class SessionPropertiesContextCallbackAdapter
                                                        implements SessionPropertiesContextCallback<SessionPropertiesCallback> {
        /**
         * The context is the caller's SessionPropertiesCallback; each of the three events is
         * forwarded to it without the context argument.
         */
        @Override
        public void onError(SessionPropertiesCallback context, ErrorReason errorReason) {
            context.onError(errorReason);
        }
        @Override
        public void onReply(SessionPropertiesCallback context, SessionId sessionId, Map<String, String> properties) {
            context.onReply(sessionId, properties);
        }
        @Override
        public void onUnknownSession(SessionPropertiesCallback context, SessionId sessionId) {
            context.onUnknownSession(sessionId);
        }
    }
}
