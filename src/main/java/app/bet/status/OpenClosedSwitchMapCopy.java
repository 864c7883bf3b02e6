/*
 * Keeps two int arrays sized to the number of BetListType constants; the static block stores 1 at
 * OPEN_BETS's ordinal and 2 at CLOSED_BETS's ordinal in each. The second array is allocated only
 * after the first is populated, and any remaining slots stay 0.
 */
package app.bet.status;

import app.bet.model.BetListType;

/**
 * Maps each {@link BetListType} ordinal to the case number used by switches over it.
 */
public final class OpenClosedSwitchMapCopy {
    public static final int[] $SwitchMap$app$bet$model$BetListType = new int[BetListType.values().length];
    public static final int[] $SwitchMap$app$bet$model$BetListType$;

    static {
        BetListType openBets = BetListType.OPEN_BETS;
        $SwitchMap$app$bet$model$BetListType[openBets.ordinal()] = 1;
        BetListType closedBets = BetListType.CLOSED_BETS;
        $SwitchMap$app$bet$model$BetListType[closedBets.ordinal()] = 2;
        $SwitchMap$app$bet$model$BetListType$ = new int[BetListType.values().length];
        $SwitchMap$app$bet$model$BetListType$[openBets.ordinal()] = 1;
        $SwitchMap$app$bet$model$BetListType$[closedBets.ordinal()] = 2;
    }
}
