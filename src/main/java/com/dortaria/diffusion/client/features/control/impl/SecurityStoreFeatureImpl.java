package com.dortaria.diffusion.client.features.control.impl;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.ScriptException;
import com.dortaria.diffusion.client.features.control.clients.SecurityStoreFeature;
import com.dortaria.diffusion.client.features.impl.AbstractFeature;
import com.dortaria.diffusion.client.internal.session.InternalSession;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionClosedException;
import com.dortaria.diffusion.client.types.ErrorReport;
import com.dortaria.diffusion.client.types.Permission;
import com.dortaria.diffusion.command.ErrorReasonException;
import com.dortaria.diffusion.command.commands.control.client.SecurityCommandScript;
import com.dortaria.diffusion.command.sender.ReferenceCallback;
import com.dortaria.diffusion.command.sender.ServiceReference;
import com.dortaria.diffusion.command.services.ServiceDefinition;
import com.dortaria.diffusion.types.ErrorReportList;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import java8.util.Objects;
import java8.util.concurrent.CompletableFuture;

/**
 * Base class for security store feature implementations.
 *
 */
abstract class SecurityStoreFeatureImpl extends AbstractFeature implements SecurityStoreFeature {

    /**
     * Adapter that lets the plain-callback overload reuse the context-callback overload. The
     * UpdateStoreCallback is passed as the context, and each event is forwarded to it unchanged.
     * It holds no state, so one shared instance serves every call.
     */
    private static final UpdateStoreContextCallback<UpdateStoreCallback> UPDATE_STORE_CALLBACK_ADAPTER =
        new UpdateStoreContextCallback<UpdateStoreCallback>() {
            @Override
            public void onError(UpdateStoreCallback callback, ErrorReason errorReason) {
                callback.onError(errorReason);
            }

            @Override
            public void onRejected(UpdateStoreCallback callback, Collection<ErrorReport> errors) {
                callback.onRejected(errors);
            }

            @Override
            public void onSuccess(UpdateStoreCallback callback) {
                callback.onSuccess();
            }
    };

    private static final char SPACE = ' ';
    private static final char SINGLE_QUOTE = '\'';
    private static final char BACKSLASH = '\\';

    /** The reference to the update store service */
    private final ServiceReference<SecurityCommandScript, ErrorReportList> updateStore;

    /**
     * Create an instance of this class.
     *
     * @param session  the client session to pass to the feature
     * @param internal internal session
     * @param def the service to update the security store
     */
    SecurityStoreFeatureImpl(
        Session session,
        InternalSession internal,
        ServiceDefinition<SecurityCommandScript, ErrorReportList> def) {

        super(session, internal);
        updateStore = internal.getServiceLocator().obtainService(def);
    }

    /**
     * Generates the string representation of the supplied set of permissions.
     *
     * @param permissions the collection of permissions
     * @return the string
     */
    protected static String permissionsToString(Set<? extends Permission> permissions) {
        // The capacity is only a hint of about 10 characters per permission, and the builder grows
        // as needed. An empty set yields "[]".
        final StringBuilder builder = new StringBuilder(permissions.size() * 10);

        boolean firstCharacter = true;
        builder.append('[');
        for (Permission permission : permissions) {
            // The separator goes before every element except the first, so three permissions give
            // "[A B C]" with no trailing space. Element order follows the set's iteration order.
            if (firstCharacter) {
                firstCharacter = false;
            } else {
                builder.append(SPACE);
            }
            builder.append(permission.toString());
        }
        builder.append(']');

        return builder.toString();
    }

    /**
     * Returns the quoted string which any single quotes/backslashes also properly escaped. This is
     * needed in cases where the string value must be output inside quotes and must still be processed correctly by a
     * parser. The quote character is wrapped at the start and end of the quoted string.
     * <p>
     * If the string contains quotes and/or backslashes, we will need to escape them.
     * i.e. Input: Foo's World \o/
     * Output: 'Foo\'s World \\o/'
     * Also, we allocate the buffer 1.1 times the size of the string to accommodate extra escape chars.
     *
     * @param str The input string.
     * @return A quoted string with any quotes and backslashes properly escaped.
     */
    protected static String quoteAndEscape(String str) {
        // For a 10-character input the initial capacity is 11. Heavy escaping can exceed it, and
        // the builder then grows. An empty input yields "''".
        final StringBuilder stringBuffer = new StringBuilder((int) (str.length() * 1.1));

        stringBuffer.append(SINGLE_QUOTE);

        // If we don't have quotes or backslashes, just copy the string to the buffer.
        // The output string would be the same as the input, so save on character iteration and just do a append.
        if (str.indexOf(SINGLE_QUOTE) < 0
            && str.indexOf(BACKSLASH) < 0) {
            stringBuffer.append(str);
        } else {
            // We have quotes and/or backslashes in our string, so escape them and append.
            for (int i = 0; i < str.length(); ++i) {
                final char currentChar = str.charAt(i);
                // Backslashes are doubled as well as quotes. Otherwise an input ending in a
                // backslash, such as a\, would give 'a\' and the closing quote would read as
                // escaped. With doubling it gives 'a\\'.
                if (currentChar == SINGLE_QUOTE || currentChar == BACKSLASH) {
                    stringBuffer.append(BACKSLASH);
                }
                stringBuffer.append(currentChar);
            }
        }

        stringBuffer.append(SINGLE_QUOTE);

        return stringBuffer.toString();
    }

    /**
     * Create the string representation of the set of roles.
     *
     * @param roles the collection of roles
     * @return the string
     */
    protected static String rolesToString(Set<String> roles) {
        final StringBuilder builder = new StringBuilder(roles.size() * 20);

        boolean firstCharacter = true;
        builder.append('[');
        for (String role : roles) {
            if (firstCharacter) {
                firstCharacter = false;
            } else {
                builder.append(SPACE);
            }
            // Each role is quoted so a role containing spaces or quotes stays one token. For
            // example, {"admin", "it's"} gives ['admin' 'it\'s'].
            builder.append(quoteAndEscape(role));
        }
        builder.append(']');

        return builder.toString();
    }

    @Override
    public CompletableFuture<?> updateStore(String commandScript) {
        // In the future form, an empty error list completes with null, and any reports complete
        // the future exceptionally with ScriptException. An empty script is still sent to the
        // server here, unlike the callback forms.
        return updateStore
            .sendCommand(new SecurityCommandScript(Objects.requireNonNull(commandScript, "commandScript is null")))
            .thenApply(errorReportList -> {
                final List<ErrorReport> errors = errorReportList.getErrors();
                if (errors.isEmpty()) {
                    return null;
                }
                throw new ScriptException("updateStore failed", errors);
            });
    }

    @Override
    public final void updateStore(String commandScript, UpdateStoreCallback callback)
        throws IllegalArgumentException, SessionClosedException {
        // The callback is its own context, so the adapter can forward each event to it.
        updateStore(
            commandScript,
            Objects.requireNonNull(callback, "callback is null"),
            UPDATE_STORE_CALLBACK_ADAPTER);
    }

    @Override
    public final <C> void updateStore(String commandScript, C context, UpdateStoreContextCallback<C> callback)
        throws IllegalArgumentException, SessionClosedException {

        // The callback is checked before the script, so the callback's message wins when both are
        // null.
        Objects.requireNonNull(callback, "callback is null");
        Objects.requireNonNull(commandScript, "commandScript is null");

        // An empty script never reaches the server. Success is reported synchronously on the
        // calling thread.
        if (commandScript.isEmpty()) {
            callback.onSuccess(context);
        } else {
            updateStore
            .sendCommand(
                new SecurityCommandScript(commandScript),
                new ReferenceCallback<ErrorReportList>() {
                    @Override
                    public void onFailure(Throwable t) {
                        // Local or transport failures go to onError. Script errors reported by the
                        // server go to onRejected.
                        callback.onError(context, ErrorReasonException.localExceptionToErrorReason(t));
                    }

                    @Override
                    public void onResponse(ErrorReportList errorReportList) {
                        final List<ErrorReport> errors = errorReportList.getErrors();
                        if (errors.isEmpty()) {
                            callback.onSuccess(context);
                        } else {
                            callback.onRejected(context, errors);
                        }
                    }
                });
        }
    }
}
