/*
 * Client-side security control: fetches the server's security configuration and provides an
 * immutable builder for security scripts. Fetching goes through a GET_SECURITY service reference
 * obtained in the constructor, while the UPDATE_SECURITY service is passed to the superclass. The
 * callback form without a context reuses the context form by passing the caller's callback as the
 * context to a static adapter. Each builder method returns a new builder whose script is the old
 * one plus one command line, so a script is built by chaining calls from the shared empty builder.
 */
package com.dortaria.diffusion.client.features.control.impl;

import static com.dortaria.diffusion.command.ErrorReasonException.localExceptionToErrorReason;
import static com.dortaria.diffusion.java7.Functions.identity;
import static java8.util.Objects.requireNonNull;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.control.clients.SecurityControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.types.GlobalPermission;
import com.dortaria.diffusion.client.types.TopicPermission;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;

import java.util.Set;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of the security control feature
 * 
 */
public final class SecurityControlImpl extends SecurityStoreFeatureImpl implements
    SecurityControl {

    /**
     * Holds no state: the ConfigurationCallback itself is the context, and both onError and
     * onReply are forwarded to it.
     */
    private static final ConfigurationContextCallback<ConfigurationCallback> GET_SECURITY_CALLBACK_ADAPTER =
        new ConfigurationContextCallback<ConfigurationCallback>() {
            @Override
            public void onError(ConfigurationCallback callback, ErrorReason errorReason) {
                callback.onError(errorReason);
            }

            @Override
            public void onReply(ConfigurationCallback callback, SecurityConfiguration security) {
                callback.onReply(security);
            }
        };

    /**
     * The request type is Void, so null is the only request value that can be sent.
     */
    private final ServiceReference<Void, SecurityConfiguration> getSecurity;

    /**
     * Constructor.
     * 
     * @param session
     *            - Session instance.
     * @param internalSession
     *            - internal session instance associated with the session.
     */
    public SecurityControlImpl(Session session, InternalSession internalSession) {
        super(session, internalSession, StandardServices.UPDATE_SECURITY);

        this.getSecurity = internalSession.getServiceLocator().obtainService(StandardServices.GET_SECURITY);
    }

    @Override
    public CompletableFuture<SecurityConfiguration> getSecurity() {
        // Sends the Void request as null; identity() leaves the configuration as it is and only
        // adapts the future's type.
        return getSecurity.sendCommand(null).thenApply(identity());
    }

    @Override
    public ScriptBuilder scriptBuilder() {
        // Every script starts from the shared empty builder; builders never change, so sharing it
        // cannot carry commands from one caller to another.
        return ScriptBuilderImpl.EMPTY;
    }

    @Override
    public void getSecurity(ConfigurationCallback callback) throws SessionClosedException {
        // The context form checks only the adapter, so without this check a null callback would be
        // accepted and fail later inside GET_SECURITY_CALLBACK_ADAPTER when the reply arrives.
        getSecurity(requireNonNull(callback, "callback is null"), GET_SECURITY_CALLBACK_ADAPTER);
    }

    @Override
    public <C> void getSecurity(final C context, final ConfigurationContextCallback<C> callback)
        throws SessionClosedException {

        requireNonNull(callback, "callback is null");

        // Returns before the reply arrives; onReply receives the configuration, and a failure is
        // converted to an ErrorReason for onError, each with the caller's context.
        getSecurity.sendCommand(null, new ReferenceCallback<SecurityConfiguration>() {

            @Override
            public void onResponse(SecurityConfiguration security) {
                callback.onReply(context, security);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onError(context, localExceptionToErrorReason(throwable));
            }
        });
    }

    /**
     * Implementation of the script builder
     */
    private static final class ScriptBuilderImpl implements ScriptBuilder {

        /**
         * Start of every builder chain; an empty command string marks a builder that holds no
         * commands.
         */
        private static final ScriptBuilder EMPTY = new ScriptBuilderImpl("");

        /**
         * The commands so far, one per line and joined by newlines; never changed after
         * construction.
         */
        private final String commands;

        private ScriptBuilderImpl(String commands) {
            this.commands = commands;
        }

        /**
         * Extend the builder with the given script
         * 
         * @param script
         *            - script text. Assumed to be properly escaped where necessary
         * @return the extended script builder
         */
        private ScriptBuilder with(String script) {
            // The empty check avoids a leading newline. For example, EMPTY.with("a") holds a, and
            // calling with("b") on that builder holds a and b on two lines.
            if (commands.isEmpty()) {
                return new ScriptBuilderImpl(script);
            } else {
                return new ScriptBuilderImpl(commands + "\n" + script);
            }
        }

        @Override
        public ScriptBuilder append(ScriptBuilder builder) {
            // An empty side is dropped without building anything: an empty receiver returns the
            // argument builder itself, which may be another ScriptBuilder implementation, and an
            // empty argument returns this. Otherwise the scripts are joined on a new line, so x
            // appended with y gives x and y on two lines.
            if (script().isEmpty()) {
                return builder;
            } else if (builder.script().isEmpty()) {
                return this;
            } else {
                return with(builder.script());
            }
        }

        @Override
        public ScriptBuilder removeTopicPermissions(String role, String path) {
            // Role and path pass through quoteAndEscape, while the keywords stay as written; a
            // null role or path throws before any text is built.
            return with(
                "remove " +
                    quoteAndEscape(requireNonNull(role, "role is null")) +
                    " permissions for path " +
                    quoteAndEscape(requireNonNull(path, "path is null")));
        }

        @Override
        public String script() {
            return commands;
        }

        @Override
        public ScriptBuilder setDefaultTopicPermissions(String role, Set<TopicPermission> permissions) {
            // The permission set is rendered by permissionsToString and placed after the keywords;
            // only the role is quoted.
            return with(
                "set " +
                    quoteAndEscape(requireNonNull(role, "role is null")) +
                    " default path permissions " +
                    permissionsToString(requireNonNull(permissions, "permissions is null")));
        }

        @Override
        public ScriptBuilder setGlobalPermissions(String role, Set<GlobalPermission> permissions) {
            return with(
                "set " +
                    quoteAndEscape(requireNonNull(role, "role is null")) +
                    " permissions " +
                    permissionsToString(requireNonNull(permissions, "permissions is null")));
        }

        @Override
        public ScriptBuilder setRoleIncludes(String role, Set<String> includedRoles) {
            return with(
                "set " +
                    quoteAndEscape(requireNonNull(role, "role is null")) +
                    " includes " +
                    rolesToString(requireNonNull(includedRoles, "includedRoles is null")));
        }

        @Override
        public ScriptBuilder setRoleLockedByPrincipal(String role, String lockingPrincipal) {
            // Both the role and the locking principal pass through quoteAndEscape.
            return with(
                "set role " +
                    quoteAndEscape(requireNonNull(role, "role is null")) +
                    " locked by principal " +
                    quoteAndEscape(requireNonNull(lockingPrincipal, "lockingPrincipal is null")));
        }

        @Override
        public ScriptBuilder setRolesForAnonymousSessions(Set<String> roles) {
            // The role set is rendered by rolesToString as a whole, not quoted one role at a time
            // here.
            return with("set roles for anonymous sessions " + rolesToString(requireNonNull(roles, "roles is null")));
        }

        @Override
        public ScriptBuilder setRolesForNamedSessions(Set<String> roles) {
            return with("set roles for named sessions " + rolesToString(requireNonNull(roles, "roles is null")));
        }

        @Override
        public ScriptBuilder setTopicPermissions(
            String role,
            String path,
            Set<TopicPermission> permissions) {

            // Role and path are both quoted, then joined with the keywords and the rendered
            // permissions into one command line.
            return with(
                "set " +
                    quoteAndEscape(requireNonNull(role, "role is null")) +
                    " path " +
                    quoteAndEscape(requireNonNull(path, "path is null")) +
                    " permissions " +
                    permissionsToString(requireNonNull(permissions, "permissions is null")));
        }

        @Override
        public String toString() {
            // For example, a builder holding commands a and b prints ScriptBuilderImpl [ followed
            // by a, a newline, b and ].
            return ScriptBuilderImpl.class.getSimpleName() + " [" + commands + "]";
        }

    }

}
