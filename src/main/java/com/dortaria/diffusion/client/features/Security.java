package com.dortaria.diffusion.client.features;

import com.dortaria.diffusion.client.callbacks.Callback;
import com.dortaria.diffusion.client.callbacks.ContextCallback;
import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.client.types.GlobalPermission;
import com.dortaria.diffusion.client.types.TopicPermission;

import java.util.Set;

import java8.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session feature that allows the session to change its principal and query
 * its permissions.
 */
public interface Security extends Feature {

    /**
     * Get the current global permissions of this session.
     *
     * @return the global permissions that the session has been granted.
     */
    CompletableFuture<Set<GlobalPermission>> getGlobalPermissions();

    /**
     * Get the current path permissions of this session.
     *
     * @param path the topic path.
     * @return the path permissions the session has been granted for the given
     * path.
     */
    CompletableFuture<Set<TopicPermission>> getPathPermissions(String path);

    /**
     * Sends a principal change request for the current session.
     *
     * @param principal the new principal name
     * @param credentials the credentials sent in the principal change request
     * @return The completion stage is informed when the request has completed.
     */
    CompletableFuture<Boolean> changePrincipal(
        String principal,
        Credentials credentials);

    /**
     * Sends a principal change request for the current session.
     *
     * @param principal the new principal name
     * @param credentials the credentials sent in the principal change request
     * @param callback the callback to be informed when the request has
     * completed.
     */
    void changePrincipal(
        String principal,
        Credentials credentials,
        ChangePrincipalCallback callback);

    /**
     * Callback for {@link Security#changePrincipal(String, Credentials, ChangePrincipalCallback)}.
     */
    interface ChangePrincipalCallback extends Callback {

        /**
         * Notifies the client that the principal changed.
         */
        void onPrincipalChanged();

        /**
         * Notifies the client if the authentication for the principal fails.
         */
        void onAuthenticationFailure();

        /**
         * Default implementation of {@link ChangePrincipalCallback}.
         */
        class Default extends Callback.Default implements ChangePrincipalCallback {

            /**
             * This logger is named after this nested class, so principal-change logging can be
             * tuned apart from other callback defaults.
             */
            private static final Logger LOG =
                LoggerFactory.getLogger(Default.class);

            /**
             * A successful change is logged only at debug and nothing else happens; override this
             * to react to the new principal.
             */
            @Override
            public void onPrincipalChanged() {
                LOG.debug("{} - Principal changed", this);
            }

            /**
             * A failure is logged at warn, so it stays visible when a caller keeps this default
             * without overriding it.
             */
            @Override
            public void onAuthenticationFailure() {
                LOG.warn("{} - Principal authentication failed", this);
            }
        }
    }

    /**
     * Sends a principal change request for the current session.
     *
     * @param principal the new principal name
     * @param credentials the credentials sent in the principal change request
     * @param context the context
     * @param callback the callback to be informed when the request has
     * completed.
     * @param <C> the context type
     */
    <C> void changePrincipal(
        String principal,
        Credentials credentials,
        C context,
        ChangePrincipalContextCallback<C> callback);


    /**
     * Callback for
     * {@link Security#changePrincipal(String, Credentials, Object, ChangePrincipalContextCallback)}.
     *
     * @param <C> context type
     */
    interface ChangePrincipalContextCallback<C> extends ContextCallback<C> {

        /**
         * Notifies the client that the principal changed.
         *
         * @param context the context passed to the request.
         */
        void onPrincipalChanged(C context);

        /**
         * Notifies the client if the authentication for the principal fails.
         *
         * @param context the context passed to the request.
         */
        void onAuthenticationFailure(C context);

        /**
         * Default implementation of {@link ChangePrincipalContextCallback}.
         *
         * @param <C> the context type.
         */
        class
            Default<C> extends ContextCallback.Default<C>
            implements ChangePrincipalContextCallback<C> {

            /**
             * This logger is separate from the one in ChangePrincipalCallback.Default. Both
             * classes are called Default, but the logger name carries the enclosing type.
             */
            private static final Logger LOG =
                LoggerFactory.getLogger(Default.class);

            @Override
            public void onPrincipalChanged(C context) {
                // SLF4J formats the context through its toString only when debug is enabled.
                LOG.debug("{} - Principal changed, context={}", this, context);
            }

            @Override
            public void onAuthenticationFailure(C context) {
                // The context is logged with the failure so that concurrent requests can be told
                // apart in the log.
                LOG.warn(
                    "{} - Principal authentication failed, context={}",
                    this,
                    context);
            }
        }
    }
}
