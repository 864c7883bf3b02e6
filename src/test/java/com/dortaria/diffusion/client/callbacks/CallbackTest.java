/*
 * Checks the default error routing of the callback interfaces. An anonymous callback overrides
 * only onDiscard, calls onError, and must see the discard, with the context passed through for a
 * ContextCallback.
 */
package com.dortaria.diffusion.client.callbacks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A callback that only handles discards still hears of errors.
 */
public class CallbackTest {

    @Test
    public void anErrorIsReportedAsADiscardUnlessHandled() {
        final int[] discards = {0};
        final Callback callback = new Callback() {
            @Override
            public void onDiscard() {
                discards[0]++;
            }
        };

        // onError is not overridden, so the interface's default is what forwards it to onDiscard.
        callback.onError(ErrorReason.COMMUNICATION_FAILURE);

        assertEquals(1, discards[0]);
    }

    @Test
    public void aContextCallbackGetsItsContextBackOnError() {
        final Object[] discarded = {null};
        final ContextCallback<String> callback = new ContextCallback<String>() {
            @Override
            public void onDiscard(String context) {
                discarded[0] = context;
            }
        };

        // The context given to onError must reach onDiscard unchanged.
        callback.onError("request", ErrorReason.SESSION_CLOSED);

        assertEquals("request", discarded[0]);
    }
}
