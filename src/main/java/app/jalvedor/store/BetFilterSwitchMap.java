/*
 * Builds three int arrays indexed by BetListType ordinal, each storing 1 for OPEN_BETS and 2 for
 * CLOSED_BETS, all filled once in the static block; any other list type reads 0.
 */
package app.jalvedor.store;

import app.bet.model.BetListType;

/** Ordinal lookup tables for switches over bet filters. */
public final class BetFilterSwitchMap {
    public static final int[] $SwitchMap$app$bets$filter$BetFilter = new int[BetListType.values().length];
    public static final int[] $SwitchMap$app$bets$filter$BetFilter$;
    public static final int[] $SwitchMap$app$bets$filter$BetFilter$$;

    static {
        BetListType openBets = BetListType.OPEN_BETS;
        $SwitchMap$app$bets$filter$BetFilter[openBets.ordinal()] = 1;
        BetListType closedBets = BetListType.CLOSED_BETS;
        $SwitchMap$app$bets$filter$BetFilter[closedBets.ordinal()] = 2;
        // Each table is a separate array with the same contents, so changing a number in one
        // leaves the others unchanged.
        $SwitchMap$app$bets$filter$BetFilter$ = new int[BetListType.values().length];
        $SwitchMap$app$bets$filter$BetFilter$[openBets.ordinal()] = 1;
        $SwitchMap$app$bets$filter$BetFilter$[closedBets.ordinal()] = 2;
        $SwitchMap$app$bets$filter$BetFilter$$ = new int[BetListType.values().length];
        $SwitchMap$app$bets$filter$BetFilter$$[openBets.ordinal()] = 1;
        $SwitchMap$app$bets$filter$BetFilter$$[closedBets.ordinal()] = 2;
    }
}
