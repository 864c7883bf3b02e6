package com.dortaria.diffusion.client.features.control.clients;

import com.dortaria.diffusion.client.callbacks.ErrorReason;

import java.util.Collection;
import java.util.Set;

import java8.util.Optional;
import java8.util.concurrent.CompletableFuture;

/**
 * Reads and changes the server's system authentication store: its principals and what happens
 * to anonymous connections.
 */
public interface SystemAuthenticationControl extends SecurityStoreFeature {

    /**
     * @return completes with the configuration
     */
    CompletableFuture<SystemAuthenticationConfiguration> getSystemAuthentication();

    /**
     * @param callback receives the configuration
     */
    void getSystemAuthentication(ConfigurationCallback callback);

    /**
     * @param context handed back to the callback
     * @param callback receives the configuration
     * @param <C> the context type
     */
    <C> void getSystemAuthentication(C context, ConfigurationContextCallback<C> callback);

    /**
     * @return an empty script builder
     */
    ScriptBuilder scriptBuilder();

    /**
     * What the store does with anonymous connections.
     */
    enum AnonymousConnectionAction {
        /** Allow them. */
        ALLOW,
        /** Deny them. */
        DENY,
        /** Leave the decision to the next authentication handler. */
        ABSTAIN
    }

    /**
     * The store's principals and anonymous connection action.
     */
    interface SystemAuthenticationConfiguration {

        /**
         * @return the principals
         */
        Collection<SystemPrincipal> getPrincipals();

        /**
         * @return what happens to anonymous connections
         */
        AnonymousConnectionAction getAnonymousAction();

        /**
         * @return the roles given to anonymous sessions that are allowed
         */
        Set<String> getRolesForAnonymousSessions();
    }

    /**
     * A principal of the store.
     */
    interface SystemPrincipal {

        /**
         * @return the principal's name
         */
        String getName();

        /**
         * @return the roles given to its sessions
         */
        Set<String> getAssignedRoles();

        /**
         * @return the principal that alone may change it, if any
         */
        Optional<String> getLockingPrincipal();
    }

    /**
     * Receives the configuration.
     */
    interface ConfigurationCallback {

        /**
         * @param configuration the configuration
         */
        void onReply(SystemAuthenticationConfiguration configuration);

        /**
         * @param errorReason why the request failed
         */
        void onError(ErrorReason errorReason);
    }

    /**
     * Receives the configuration, with the request's context.
     *
     * @param <C> the context type
     */
    interface ConfigurationContextCallback<C> {

        /**
         * @param context the context passed with the request
         * @param configuration the configuration
         */
        void onReply(C context, SystemAuthenticationConfiguration configuration);

        /**
         * @param context the context passed with the request
         * @param errorReason why the request failed
         */
        void onError(C context, ErrorReason errorReason);
    }

    /**
     * Builds a script that changes the store. Each method returns a new builder.
     */
    interface ScriptBuilder {

        /**
         * Adds a principal with a password and roles, optionally locked by another principal.
         */
        ScriptBuilder addPrincipal(String name, String password, Set<String> roles);

        /**
         * Adds a principal with a password and roles, optionally locked by another principal.
         */
        ScriptBuilder addPrincipal(
            String name,
            String password,
            Set<String> roles,
            String lockingPrincipal);

        /**
         * Removes a principal.
         */
        ScriptBuilder removePrincipal(String principal);

        /**
         * Sets the roles of a principal's sessions.
         */
        ScriptBuilder assignRoles(String principal, Set<String> roles);

        /**
         * Sets a principal's password.
         */
        ScriptBuilder setPassword(String principal, String password);

        /**
         * Makes the script fail unless the principal has the password.
         */
        ScriptBuilder verifyPassword(String principal, String password);

        /**
         * Allows anonymous connections, with the given roles.
         */
        ScriptBuilder allowAnonymousConnections(Set<String> roles);

        /**
         * Denies anonymous connections.
         */
        ScriptBuilder denyAnonymousConnections();

        /**
         * Leaves anonymous connections to the next authentication handler.
         */
        ScriptBuilder abstainAnonymousConnections();

        /**
         * Appends the commands of another builder.
         */
        ScriptBuilder append(ScriptBuilder builder);

        /**
         * @return the script
         */
        String script();
    }
}
