/*
 * Changes the session's principal and lists the global and path permissions granted to it, using
 * three services obtained once from the session's service locator. A principal change sends the
 * name and credentials. When the server answers true, the name is stored on the internal session;
 * false leaves it unchanged. The future form maps the reply through a BooleanSecurityFunction
 * built from this feature and the name, and the callback forms route true, false and failure to
 * onPrincipalChanged, onAuthenticationFailure and onDiscard. Plain ChangePrincipalCallback users
 * go through a stateless adapter that takes their callback as the context.
 */
package com.dortaria.diffusion.client.features.impl;

import com.dortaria.diffusion.client.features.Security;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.types.Credentials;
import com.dortaria.diffusion.client.types.GlobalPermission;
import com.dortaria.diffusion.client.types.TopicPermission;
import com.dortaria.diffusion.command.commands.security.ChangePrincipalRequest;
import com.dortaria.diffusion.command.commands.security.ListGlobalPermissionsResult;
import com.dortaria.diffusion.command.commands.security.ListPathPermissionsResult;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceLocator;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.definition.StandardServices;

import java.util.Set;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;

/**
 * Implementation of the {@link Security} feature.
 */
public final class SecurityImpl extends AbstractFeature implements Security {
    /**
     * Stateless and shared by every call; it forwards each event to the ChangePrincipalCallback
     * passed as the context.
     */
    private static final ChangePrincipalContextCallback<ChangePrincipalCallback> CHANGE_PRINCIPAL_CONTEXT_CALLBACK_ADAPTER =
            new ChangePrincipalContextCallbackAdapter();

    private final ServiceReference<ChangePrincipalRequest, Boolean> changePrincipalService;
    private final ServiceReference<Void, ListGlobalPermissionsResult> listGlobalPermissionsService;
    private final ServiceReference<String, ListPathPermissionsResult> listPathPermissionsService;

    /**
     * Constructor.
     *
     * @param session
     * @param internalSession
     */
    public SecurityImpl(Session session, InternalSession internalSession) {
        super(session, internalSession);

        ServiceLocator serviceLocator = internalSession.getServiceLocator();
        changePrincipalService =
            serviceLocator.obtainService(StandardServices.CHANGE_PRINCIPAL);
        listGlobalPermissionsService =
            serviceLocator.obtainService(StandardServices.LIST_GLOBAL_PERMISSIONS);
        listPathPermissionsService =
            serviceLocator.obtainService(StandardServices.LIST_PATH_PERMISSIONS);
    }

    /**
     * On success, sets the principal of this session.
     */
    private Boolean setPrincipalOnSuccess(String name, Boolean success) {
        // The name is stored only when success is true, and the same value is returned unchanged,
        // so the method can sit inside a result-mapping step.
        if (success) {
            internalSession().setPrincipal(name);
        }
        return success;
    }

    @Override
    public CompletableFuture<Boolean> changePrincipal(String name, Credentials credentials) {
        // The reply is mapped by a BooleanSecurityFunction holding this feature and the name
        // before the caller sees it. newRequest throws at once on a null name or credentials,
        // before anything is sent.
        return changePrincipalService.sendCommand(newRequest(name, credentials))
                .thenApply(new BooleanSecurityFunction(this, name));
    }

    @Override
    public CompletableFuture<Set<GlobalPermission>> getGlobalPermissions() {
        // This service takes no request body, so null is sent as its Void request.
        return listGlobalPermissionsService.sendCommand(null).thenApply(ListGlobalPermissionsResult::getPermissions);
    }

    @Override
    public CompletableFuture<Set<TopicPermission>> getPathPermissions(String path) {
        return listPathPermissionsService.sendCommand(Objects.requireNonNull(path, "path is null"))
                .thenApply(ListPathPermissionsResult::getPermissions);
    }

    @Override
    public void changePrincipal(String name, Credentials credentials, ChangePrincipalCallback callback) {
        changePrincipal(
            name, credentials,
            Objects.requireNonNull(callback, "callback is null"),
            CHANGE_PRINCIPAL_CONTEXT_CALLBACK_ADAPTER);
    }

    @Override
    public <C> void changePrincipal(String name, Credentials credentials, final C context, final ChangePrincipalContextCallback<C> callback) {
        Objects.requireNonNull(callback, "callback is null");

        changePrincipalService.sendCommand(
            newRequest(name, credentials), new ReferenceCallback<Boolean>() {
                @Override
                public void onFailure(Throwable thrown) {
                    callback.onDiscard(context);
                }

                @Override
                public void onResponse(Boolean authenticated) {
                    // The principal is stored before onPrincipalChanged runs, so the callback
                    // already sees the new name on the session. An authentication failure or a
                    // send failure leaves the principal as it was.
                    if (authenticated) {
                        internalSession().setPrincipal(name);
                        callback.onPrincipalChanged(context);
                    } else {
                        callback.onAuthenticationFailure(context);
                    }
                }
            });
    }

    /**
     * On success, sets the principal of this session.
     *
     * @param name the name of the new principal.
     * @param success whether the principal change succeeded.
     *
     * @return success.
     */
    public Boolean applyPrincipalOnSuccess(String name, Boolean success) {
        // Delegates to the private helper and returns success unchanged, making the same
        // store-on-true step available outside the class.
        setPrincipalOnSuccess(name, success);
        return success;
    }

    private static class ChangePrincipalContextCallbackAdapter implements ChangePrincipalContextCallback<ChangePrincipalCallback> {
        @Override
        public void onAuthenticationFailure(ChangePrincipalCallback context) {
            context.onAuthenticationFailure();
        }

        @Override
        public void onDiscard(ChangePrincipalCallback context) {
            context.onDiscard();
        }

        @Override
        public void onPrincipalChanged(ChangePrincipalCallback context) {
            context.onPrincipalChanged();
        }
    }

    /**
     * Both checks run before a request exists, so a null name or credentials throws straight to
     * the caller and no command is sent.
     */
    private static ChangePrincipalRequest newRequest(String newPrincipal, Credentials credentials) {
        return new ChangePrincipalRequest(
            Objects.requireNonNull(newPrincipal, "principal is null"),
            Objects.requireNonNull(credentials, "credentials is null"));
    }
}
