package app.bet.status;

import app.bet.model.BetListType;

/**
 * Maps each {@link BetListType} ordinal to the case number used by switches over it.
 */
public final class BetStatusSwitchMap {
    /**
     * Indexed by BetListType ordinal. OPEN_BETS is case 1, CLOSED_BETS is case 2, and other
     * constants stay 0.
     */
    public static final int[] $SwitchMap$app$bet$model$BetListType = new int[BetListType.values().length];

    static {
        $SwitchMap$app$bet$model$BetListType[BetListType.OPEN_BETS.ordinal()] = 1;
        $SwitchMap$app$bet$model$BetListType[BetListType.CLOSED_BETS.ordinal()] = 2;
    }
}
