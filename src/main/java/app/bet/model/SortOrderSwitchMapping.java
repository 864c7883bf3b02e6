package app.bet.model;

// Maps FilterType constants to the branch indices of a when-expression.
public final class SortOrderSwitchMapping {
    /**
     * Unlisted FilterType constants stay 0 and take the default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[FilterType.values().length];

    static {
        $EnumSwitchMapping$0[FilterType.BY_TIME.ordinal()] = 1;
        $EnumSwitchMapping$0[FilterType.BY_TRACK.ordinal()] = 2;
    }
}
