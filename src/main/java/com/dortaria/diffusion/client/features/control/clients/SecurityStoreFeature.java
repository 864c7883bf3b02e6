package com.dortaria.diffusion.client.features.control.clients;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.session.Feature;
import com.dortaria.diffusion.client.types.ErrorReport;

import java.util.Collection;

import java8.util.concurrent.CompletableFuture;

/**
 * A feature that changes one of the server's security stores by script.
 */
public interface SecurityStoreFeature extends Feature {

    /**
     * @param commandScript the script
     * @return completes when the store is changed, or with ScriptException if the script has
     *         errors
     */
    CompletableFuture<?> updateStore(String commandScript);

    /**
     * @param commandScript the script
     * @param callback notified of the outcome
     */
    void updateStore(String commandScript, UpdateStoreCallback callback);

    /**
     * @param commandScript the script
     * @param context handed back to the callback
     * @param callback notified of the outcome
     * @param <C> the context type
     */
    <C> void updateStore(String commandScript, C context, UpdateStoreContextCallback<C> callback);

    /**
     * Notified of the outcome of a store update.
     */
    interface UpdateStoreCallback {

        /**
         * Notifies that the store was changed.
         */
        void onSuccess();

        /**
         * @param errors what is wrong with the script
         */
        void onRejected(Collection<ErrorReport> errors);

        /**
         * @param errorReason why the request failed
         */
        void onError(ErrorReason errorReason);
    }

    /**
     * Notified of the outcome of a store update, with the update's context.
     *
     * @param <C> the context type
     */
    interface UpdateStoreContextCallback<C> {

        /**
         * @param context the context passed with the update
         */
        void onSuccess(C context);

        /**
         * @param context the context passed with the update
         * @param errors what is wrong with the script
         */
        void onRejected(C context, Collection<ErrorReport> errors);

        /**
         * @param context the context passed with the update
         * @param errorReason why the request failed
         */
        void onError(C context, ErrorReason errorReason);
    }
}
