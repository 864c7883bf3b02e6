package app.jalvedor.accumulator;

// Maps ErrorCode constants to the branch indices of several when-expressions.
public final class BetErrorSubsetSwitchMapping {
    /**
     * There are four tables over ErrorCode, each covering a small subset. Anything unlisted reads 0
     * and takes that switch's default branch. For example, PRICE_CHANGED is 1 in $1, and every
     * other error reads 0 there.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ErrorCode.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        ErrorCode betsSuspended = ErrorCode.BETS_SUSPENDED;
        $EnumSwitchMapping$0[betsSuspended.ordinal()] = 1;
        ErrorCode marketSuspended = ErrorCode.MARKET_SUSPENDED;
        $EnumSwitchMapping$0[marketSuspended.ordinal()] = 2;
        ErrorCode invalidSelection = ErrorCode.INVALID_SELECTION;
        $EnumSwitchMapping$0[invalidSelection.ordinal()] = 3;
        $EnumSwitchMapping$0[ErrorCode.GENERIC_ERROR.ordinal()] = 4;
        $EnumSwitchMapping$0[ErrorCode.BOOKMAKER_ERROR.ordinal()] = 5;
        $EnumSwitchMapping$1 = new int[ErrorCode.values().length];
        $EnumSwitchMapping$1[ErrorCode.PRICE_CHANGED.ordinal()] = 1;
        $EnumSwitchMapping$2 = new int[ErrorCode.values().length];
        $EnumSwitchMapping$2[ErrorCode.STAKE_TOO_LOW.ordinal()] = 1;
        $EnumSwitchMapping$2[ErrorCode.STAKE_TOO_HIGH.ordinal()] = 2;
        $EnumSwitchMapping$2[ErrorCode.MAX_PAYOUT_EXCEEDED.ordinal()] = 3;
        $EnumSwitchMapping$2[ErrorCode.INSUFFICIENT_FUNDS.ordinal()] = 4;
        $EnumSwitchMapping$2[ErrorCode.BONUS_STAKE_TOO_HIGH.ordinal()] = 5;
        $EnumSwitchMapping$2[ErrorCode.BONUS_STAKE_TOO_LOW.ordinal()] = 6;
        // MARKET_SUSPENDED and INVALID_SELECTION also sit in $0 with labels 2 and 3. Each table is
        // numbered on its own, so one constant can carry different labels in different tables.
        $EnumSwitchMapping$2[marketSuspended.ordinal()] = 7;
        $EnumSwitchMapping$2[invalidSelection.ordinal()] = 8;
        $EnumSwitchMapping$3 = new int[ErrorCode.values().length];
        $EnumSwitchMapping$3[betsSuspended.ordinal()] = 1;
        $EnumSwitchMapping$3[ErrorCode.INVALID_STAKE.ordinal()] = 2;
        $EnumSwitchMapping$3[ErrorCode.NON_RUNNER.ordinal()] = 3;
    }
}
