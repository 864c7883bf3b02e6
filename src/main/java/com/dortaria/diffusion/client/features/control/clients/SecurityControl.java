package com.dortaria.diffusion.client.features.control.clients;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.types.GlobalPermission;
import com.dortaria.diffusion.client.types.TopicPermission;

import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.Optional;
import java8.util.concurrent.CompletableFuture;

/**
 * Reads and changes the server's security store: its roles and their permissions.
 */
public interface SecurityControl extends SecurityStoreFeature {

    /**
     * @return completes with the security configuration
     */
    CompletableFuture<SecurityConfiguration> getSecurity();

    /**
     * @param callback receives the security configuration
     */
    void getSecurity(ConfigurationCallback callback);

    /**
     * @param context handed back to the callback
     * @param callback receives the security configuration
     * @param <C> the context type
     */
    <C> void getSecurity(C context, ConfigurationContextCallback<C> callback);

    /**
     * @return an empty script builder
     */
    ScriptBuilder scriptBuilder();

    /**
     * The security store's roles, and those given to new sessions.
     */
    interface SecurityConfiguration {

        /**
         * @return the roles given to anonymous sessions
         */
        Set<String> getRolesForAnonymousSessions();

        /**
         * @return the roles given to named sessions
         */
        Set<String> getRolesForNamedSessions();

        /**
         * @return the roles
         */
        List<Role> getRoles();
    }

    /**
     * A named set of permissions.
     */
    interface Role {

        /**
         * @return the role's name
         */
        String getName();

        /**
         * @return the global permissions it grants
         */
        Set<GlobalPermission> getGlobalPermissions();

        /**
         * @return the topic permissions it grants where no path has its own
         */
        Set<TopicPermission> getDefaultTopicPermissions();

        /**
         * @return the topic permissions it grants, by path
         */
        Map<String, Set<TopicPermission>> getTopicPermissions();

        /**
         * @return the roles it includes
         */
        Set<String> getIncludedRoles();

        /**
         * @return the principal that alone may change it, if any
         */
        Optional<String> getLockingPrincipal();
    }

    /**
     * Receives the security configuration.
     */
    interface ConfigurationCallback {

        /**
         * @param configuration the configuration
         */
        void onReply(SecurityConfiguration configuration);

        /**
         * @param errorReason why the request failed
         */
        void onError(ErrorReason errorReason);
    }

    /**
     * Receives the security configuration, with the request's context.
     *
     * @param <C> the context type
     */
    interface ConfigurationContextCallback<C> {

        /**
         * @param context the context passed with the request
         * @param configuration the configuration
         */
        void onReply(C context, SecurityConfiguration configuration);

        /**
         * @param context the context passed with the request
         * @param errorReason why the request failed
         */
        void onError(C context, ErrorReason errorReason);
    }

    /**
     * Builds a script that changes the security store. Each method returns a new builder.
     */
    interface ScriptBuilder {

        /**
         * Sets the roles of anonymous sessions.
         */
        ScriptBuilder setRolesForAnonymousSessions(Set<String> roles);

        /**
         * Sets the roles of named sessions.
         */
        ScriptBuilder setRolesForNamedSessions(Set<String> roles);

        /**
         * Sets a role's global permissions.
         */
        ScriptBuilder setGlobalPermissions(String role, Set<GlobalPermission> permissions);

        /**
         * Sets a role's topic permissions where no path has its own.
         */
        ScriptBuilder setDefaultTopicPermissions(String role, Set<TopicPermission> permissions);

        /**
         * Sets a role's topic permissions for a path.
         */
        ScriptBuilder setTopicPermissions(
            String role,
            String path,
            Set<TopicPermission> permissions);

        /**
         * Removes a role's topic permissions for a path.
         */
        ScriptBuilder removeTopicPermissions(String role, String path);

        /**
         * Sets the roles a role includes.
         */
        ScriptBuilder setRoleIncludes(String role, Set<String> includedRoles);

        /**
         * Locks a role so that only the principal may change it.
         */
        ScriptBuilder setRoleLockedByPrincipal(String role, String lockingPrincipal);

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
