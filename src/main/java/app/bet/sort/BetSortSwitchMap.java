package app.bet.sort;

import app.bet.model.FilterType;
import app.market.type.CategoryType;

/**
 * Maps each {@link FilterType} and {@link CategoryType} ordinal to the case number used by switches over it.
 */
public final class BetSortSwitchMap {
    /**
     * Indexed by FilterType ordinal. Constants other than BY_TIME and BY_TRACK keep 0, so a switch
     * matches none of its cases for them.
     */
    public static final int[] $SwitchMap$app$bet$model$SortType = new int[FilterType.values().length];
    public static final int[] $SwitchMap$app$core$racing$RacingCategory;

    static {
        $SwitchMap$app$bet$model$SortType[FilterType.BY_TIME.ordinal()] = 1;
        $SwitchMap$app$bet$model$SortType[FilterType.BY_TRACK.ordinal()] = 2;
        // Categories other than ANTEPOST, INTERNATIONAL and UKIRELAND keep 0 and match no case.
        $SwitchMap$app$core$racing$RacingCategory = new int[CategoryType.values().length];
        $SwitchMap$app$core$racing$RacingCategory[CategoryType.ANTEPOST.ordinal()] = 1;
        $SwitchMap$app$core$racing$RacingCategory[CategoryType.INTERNATIONAL.ordinal()] = 2;
        $SwitchMap$app$core$racing$RacingCategory[CategoryType.UKIRELAND.ordinal()] = 3;
    }
}
