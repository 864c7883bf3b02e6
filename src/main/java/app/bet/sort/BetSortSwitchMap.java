package app.bet.sort;

import app.bet.model.SortType;
import app.core.racing.RacingCategory;

/**
 * Maps each {@link SortType} and {@link RacingCategory} ordinal to the case number used by switches over it.
 */
public final class BetSortSwitchMap {
    /**
     * Indexed by SortType ordinal. Constants other than BY_TIME and BY_TRACK keep 0, so a switch
     * matches none of its cases for them.
     */
    public static final int[] $SwitchMap$app$bet$model$SortType = new int[SortType.values().length];
    public static final int[] $SwitchMap$app$core$racing$RacingCategory;

    static {
        $SwitchMap$app$bet$model$SortType[SortType.BY_TIME.ordinal()] = 1;
        $SwitchMap$app$bet$model$SortType[SortType.BY_TRACK.ordinal()] = 2;
        // Categories other than ANTEPOST, INTERNATIONAL and UKIRELAND keep 0 and match no case.
        $SwitchMap$app$core$racing$RacingCategory = new int[RacingCategory.values().length];
        $SwitchMap$app$core$racing$RacingCategory[RacingCategory.ANTEPOST.ordinal()] = 1;
        $SwitchMap$app$core$racing$RacingCategory[RacingCategory.INTERNATIONAL.ordinal()] = 2;
        $SwitchMap$app$core$racing$RacingCategory[RacingCategory.UKIRELAND.ordinal()] = 3;
    }
}
