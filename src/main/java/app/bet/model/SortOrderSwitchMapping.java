package app.bet.model;

// Maps SortOrder constants to the branch indices of a when-expression.
public final class SortOrderSwitchMapping {
    /**
     * Unlisted SortOrder constants stay 0 and take the default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[SortOrder.values().length];

    static {
        $EnumSwitchMapping$0[SortOrder.BY_TIME.ordinal()] = 1;
        $EnumSwitchMapping$0[SortOrder.BY_TRACK.ordinal()] = 2;
    }
}
