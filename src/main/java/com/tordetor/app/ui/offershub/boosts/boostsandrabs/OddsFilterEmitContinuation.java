/*
 * Continuation for a suspending emit call on OddsFilterCollector. It holds seven untyped saved
 * slots, a resume label and the last result passed in.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsViewModel$loadOddsFilter$1$invokeSuspend$$inlined$collect$1", f = "BoostsAndRabsViewModel.kt", l = {137}, m = "emit")
public final class OddsFilterEmitContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    Object L$6;
    int label;
    Object result;
    final OddsFilterCollector this$0;

    public OddsFilterEmitContinuation(OddsFilterCollector oddsFilterCollector, Continuation completion) {
        super(completion);
        this.this$0 = oddsFilterCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Records the resumed result and sets the top bit of label. It then calls emit again with
        // a null value and this continuation, and passes emit's return value straight back to the
        // caller.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
