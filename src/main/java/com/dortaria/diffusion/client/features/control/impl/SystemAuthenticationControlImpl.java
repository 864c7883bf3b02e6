/*
 * Fetches the server's system authentication configuration and builds text scripts of commands for
 * changing it. The fetch comes in three forms: a CompletableFuture from the service reference held
 * in a field, a plain ConfigurationCallback, or a context callback. The plain form passes the
 * caller's callback as the context of the context form, using one shared stateless adapter.
 * Scripts come from the nested immutable builder: scriptBuilder() hands out the shared empty
 * instance, and each builder method returns a new instance with one more newline-separated
 * command, leaving the receiver unchanged.
 */
package com.dortaria.diffusion.client.features.control.impl;

import static com.dortaria.diffusion.command.ErrorReasonException.localExceptionToErrorReason;
import static com.dortaria.diffusion.java7.Functions.identity;
import static java8.util.Objects.requireNonNull;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.control.clients.SystemAuthenticationControl;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;

import java.util.Set;

import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of {@link SystemAuthenticationControl}.
 *
 */
public final class SystemAuthenticationControlImpl extends SecurityStoreFeatureImpl
    implements SystemAuthenticationControl {

    /**
     * Holds no state, so one instance serves every call. The caller's ConfigurationCallback
     * travels as the context argument, and the adapter forwards each event to it without the
     * context.
     */
    private static final ConfigurationContextCallback<ConfigurationCallback> GET_SYSTEM_AUTHENTICATION_CALLBACK_ADAPTER
        = new ConfigurationContextCallback<ConfigurationCallback>() {

            @Override
            public void onError(ConfigurationCallback callback, ErrorReason errorReason) {
                callback.onError(errorReason);
            }

            @Override
            public void onReply(ConfigurationCallback callback, SystemAuthenticationConfiguration configuration) {
                callback.onReply(configuration);
            }
        };

    /**
     * Obtained once in the constructor and used only by the future-returning getter.
     */
    private final ServiceReference<Void, SystemAuthenticationConfiguration> getSystemAuthentication;

    /**
     * Constructor.
     *
     * @param session The session
     * @param theSession Access to service locator and dispatching
     */
    public SystemAuthenticationControlImpl(Session session, InternalSession theSession) {
        // Hands the update service to the superclass. This class itself sends only the get
        // service, which is looked up on the next line.
        super(session, theSession, StandardServices.UPDATE_SYSTEM_AUTHENTICATION);
        getSystemAuthentication = theSession.getServiceLocator().obtainService(
            StandardServices.GET_SYSTEM_AUTHENTICATION);
    }

    @Override
    public CompletableFuture<SystemAuthenticationConfiguration> getSystemAuthentication() {
        // The request carries no payload, so null is sent. thenApply(identity()) returns a new
        // dependent future holding the same configuration, so the caller never receives the stage
        // the service returned.
        return getSystemAuthentication
            .sendCommand(null)
            .thenApply(identity());
    }

    @Override
    public ScriptBuilder scriptBuilder() {
        // Every script starts from the shared empty builder. This is safe to share because
        // builders never change after construction.
        return ScriptBuilderImpl.EMPTY;
    }

    @Override
    public void getSystemAuthentication(ConfigurationCallback callback) {
        // The callback is checked here, so a null fails with its own message before the adapter is
        // involved.
        getSystemAuthentication(
            requireNonNull(callback, "callback is null"),
            GET_SYSTEM_AUTHENTICATION_CALLBACK_ADAPTER);
    }

    @Override
    public <C> void getSystemAuthentication(C context, ConfigurationContextCallback<C> callback) {
        requireNonNull(callback, "callback is null");
        // The service is looked up again on each call rather than taken from the field. Failures
        // are turned into an ErrorReason by localExceptionToErrorReason before reaching the
        // caller's onError, and the caller's context is passed back unchanged on both paths.
        internalSession()
            .getServiceLocator()
            .obtainService(StandardServices.GET_SYSTEM_AUTHENTICATION)
            .sendCommand(null, new ReferenceCallback<SystemAuthenticationConfiguration>() {
                @Override
                public void onFailure(Throwable error) {
                    callback.onError(context, localExceptionToErrorReason(error));
                }

                @Override
                public void onResponse(SystemAuthenticationConfiguration result) {
                    callback.onReply(context, result);
                }
            });
    }

    /**
     * Immutable: commands is fixed at construction and every operation returns a new builder.
     * Commands are joined with a single "\n".
     */
    private static final class ScriptBuilderImpl implements ScriptBuilder {

        private static final char SPACE = ' ';

        /**
         * An empty command string is the start state that with() tests for, so the first command
         * gets no leading newline.
         */
        private static final ScriptBuilder EMPTY = new ScriptBuilderImpl("");

        private final String commands;

        private ScriptBuilderImpl(String commands) {
            this.commands = commands;
        }

        /**
         * Joins the new command on a fresh line unless nothing has been added yet. For example,
         * the empty builder followed by with("a") gives "a", and then with("b") gives "a\nb".
         */
        private ScriptBuilder with(String command) {
            if (commands.isEmpty()) {
                return new ScriptBuilderImpl(command);
            }
            else {
                return new ScriptBuilderImpl(commands + "\n" + command);
            }
        }

        @Override
        public ScriptBuilder abstainAnonymousConnections() {
            return with("abstain anonymous connections");
        }

        @Override
        public ScriptBuilder addPrincipal(String name, String password, Set<String> roles) {
            // Checks run left to right as the string is built: name, then password, then roles, so
            // the first null argument decides which NullPointerException is thrown. An empty roles
            // set leaves out the roles part, including its leading space.
            return with(
                "add principal" + SPACE + quoteAndEscape(requireNonNull(name, "name is null")) +
                SPACE + quoteAndEscape(requireNonNull(password, "password is null")) +
                (requireNonNull(roles, "roles is null").isEmpty() ? "" : (SPACE + rolesToString(roles))));
        }

        @Override
        public ScriptBuilder addPrincipal(String name, String password, Set<String> roles, String lockingPrincipal) {
            // Same layout as the three-argument form, with " locked by" and the quoted locking
            // principal always appended at the end. With empty roles the result is "add
            // principal", the quoted name, the quoted password, then the lock clause.
            return with(
                "add principal" + SPACE +
                quoteAndEscape(requireNonNull(name, "name is null")) + SPACE +
                quoteAndEscape(requireNonNull(password, "password is null")) +
                (requireNonNull(roles, "roles is null").isEmpty() ?
                    "" : (SPACE + rolesToString(roles))) + " locked by" + SPACE +
                quoteAndEscape(requireNonNull(lockingPrincipal, "lockingPrincipal is null")));
        }

        @Override
        public ScriptBuilder allowAnonymousConnections(Set<String> roles) {
            // Unlike addPrincipal, an empty roles set is not left out: the space and whatever
            // rolesToString returns for it are always appended.
            return with(
                "allow anonymous connections" + SPACE +
                rolesToString(requireNonNull(roles, "roles")));
        }

        @Override
        public ScriptBuilder append(ScriptBuilder scriptBuilder) {
            // Empty scripts are skipped rather than adding a blank line. An empty receiver returns
            // the argument itself, and an empty argument returns this. Otherwise the argument's
            // whole script, which may hold several lines, becomes one more entry after a newline.
            if (script().isEmpty()) {
                return scriptBuilder;
            }
            else if (scriptBuilder.script().isEmpty()) {
                return this;
            }
            else {
                return with(scriptBuilder.script());
            }
        }

        @Override
        public ScriptBuilder assignRoles(String principal, Set<String> roles) {
            return with(
                "assign roles" + SPACE +
                quoteAndEscape(requireNonNull(principal, "principal is null")) + SPACE +
                rolesToString(requireNonNull(roles, "roles is null")));
        }

        @Override
        public ScriptBuilder denyAnonymousConnections() {
            return with("deny anonymous connections");
        }

        @Override
        public ScriptBuilder removePrincipal(String principal) {
            return with(
                "remove principal" + SPACE + quoteAndEscape(requireNonNull(principal, "principal is null")));
        }

        @Override
        public String script() {
            return commands;
        }

        @Override
        public ScriptBuilder setPassword(String principal, String password) {
            return with(
                "set password" + SPACE +
                quoteAndEscape(requireNonNull(principal, "principal is null")) + SPACE +
                quoteAndEscape(requireNonNull(password, "password is null")));
        }

        @Override
        public String toString() {
            // Includes the full script text in the output.
            return ScriptBuilderImpl.class.getSimpleName() + " [" + commands + "]";
        }

        @Override
        public ScriptBuilder verifyPassword(String principal, String password) {
            return with(
                "verify password" + SPACE +
                quoteAndEscape(requireNonNull(principal, "principal is null")) + SPACE +
                quoteAndEscape(requireNonNull(password, "password is null")));
        }
    }
}
