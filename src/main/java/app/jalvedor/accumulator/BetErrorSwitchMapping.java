/*
 * Builds six lookup tables once, during class initialisation, that turn an ErrorCode into a small
 * integer label for one when-expression branch. Table $0 covers the widest set of codes, with
 * labels 1 to 28. Tables $1 to $5 each cover the same eleven suspension, selection and stake
 * codes, but list the first five in different orders, so one code can carry a different label in
 * each table. A label is therefore meaningful only together with the table it came from.
 */
package app.jalvedor.accumulator;

// Maps ErrorCode constants to the branch indices of several when-expressions.
public final class BetErrorSwitchMapping {
    /**
     * There are six independent tables, one per when-expression over ErrorCode. Each is sized to
     * values().length, so every ordinal is in range. A constant absent from a table reads 0 there,
     * which means that switch's default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ErrorCode.values().length];
    /**
     * These tables are assigned inside the static block rather than at their declaration. Each
     * gets its own new array, so writing into one never changes another.
     */
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;

    static {
        // Constants used again in later tables are kept in locals. The stored value depends only
        // on the ordinal, so reading the local or the constant directly fills the same slot.
        ErrorCode marketSuspended = ErrorCode.MARKET_SUSPENDED;
        $EnumSwitchMapping$0[marketSuspended.ordinal()] = 1;
        ErrorCode betsSuspended = ErrorCode.BETS_SUSPENDED;
        $EnumSwitchMapping$0[betsSuspended.ordinal()] = 2;
        $EnumSwitchMapping$0[ErrorCode.TORDETOR_SESSION_EXPIRED.ordinal()] = 3;
        $EnumSwitchMapping$0[ErrorCode.BOOKIE_SESSION_EXPIRED.ordinal()] = 4;
        $EnumSwitchMapping$0[ErrorCode.SELF_EXCLUDED.ordinal()] = 5;
        $EnumSwitchMapping$0[ErrorCode.TORDETOR_INVALID_IDENTIFIER.ordinal()] = 6;
        $EnumSwitchMapping$0[ErrorCode.PRICE_CHANGED.ordinal()] = 7;
        $EnumSwitchMapping$0[ErrorCode.HANDICAP_CHANGED.ordinal()] = 8;
        $EnumSwitchMapping$0[ErrorCode.INSUFFICIENT_FUNDS.ordinal()] = 9;
        $EnumSwitchMapping$0[ErrorCode.JALVEDOR_EXPIRED.ordinal()] = 10;
        ErrorCode invalidSelection = ErrorCode.INVALID_SELECTION;
        $EnumSwitchMapping$0[invalidSelection.ordinal()] = 11;
        $EnumSwitchMapping$0[ErrorCode.INVALID_SELECTION_COUNT.ordinal()] = 12;
        $EnumSwitchMapping$0[ErrorCode.BONUS_BALANCE_JALVEDOR_EXCLUDED.ordinal()] = 13;
        $EnumSwitchMapping$0[ErrorCode.FREE_BET_EXCLUDED.ordinal()] = 14;
        $EnumSwitchMapping$0[ErrorCode.BONUS_BALANCE_BET_EXCLUDED.ordinal()] = 15;
        $EnumSwitchMapping$0[ErrorCode.BET_ACCOUNT_EXCLUSION.ordinal()] = 16;
        $EnumSwitchMapping$0[ErrorCode.OUTSIDE_TERRITORY.ordinal()] = 17;
        $EnumSwitchMapping$0[ErrorCode.CONNECTIVITY.ordinal()] = 18;
        $EnumSwitchMapping$0[ErrorCode.BOOKMAKER_ERROR.ordinal()] = 19;
        $EnumSwitchMapping$0[ErrorCode.GENERIC_ERROR.ordinal()] = 20;
        $EnumSwitchMapping$0[ErrorCode.UNKNOWN_ERROR.ordinal()] = 21;
        // UNKNOWN_ERROR and NO_ERROR_CODE get labels 21 and 22 of their own, so they reach
        // specific branches. Only codes left out of $0, such as INVALID_STAKE and NON_RUNNER, read
        // 0 here and take the default branch.
        $EnumSwitchMapping$0[ErrorCode.NO_ERROR_CODE.ordinal()] = 22;
        // The six stake and bonus codes take 23 to 28 in $0. In each of $1 to $5 they take 6 to 11
        // instead, in the same order.
        ErrorCode stakeTooLow = ErrorCode.STAKE_TOO_LOW;
        $EnumSwitchMapping$0[stakeTooLow.ordinal()] = 23;
        ErrorCode stakeTooHigh = ErrorCode.STAKE_TOO_HIGH;
        $EnumSwitchMapping$0[stakeTooHigh.ordinal()] = 24;
        ErrorCode maxPayoutExceeded = ErrorCode.MAX_PAYOUT_EXCEEDED;
        $EnumSwitchMapping$0[maxPayoutExceeded.ordinal()] = 25;
        ErrorCode bonusInsufficientFunds = ErrorCode.BONUS_INSUFFICIENT_FUNDS;
        $EnumSwitchMapping$0[bonusInsufficientFunds.ordinal()] = 26;
        ErrorCode bonusStakeTooHigh = ErrorCode.BONUS_STAKE_TOO_HIGH;
        $EnumSwitchMapping$0[bonusStakeTooHigh.ordinal()] = 27;
        ErrorCode bonusStakeTooLow = ErrorCode.BONUS_STAKE_TOO_LOW;
        $EnumSwitchMapping$0[bonusStakeTooLow.ordinal()] = 28;
        // Across $1 to $5, only labels 1 to 5 change from table to table. For example, NON_RUNNER
        // reads 5 in $1, 2 in $2, 3 in $3 and 4 in both $4 and $5.
        $EnumSwitchMapping$1 = new int[ErrorCode.values().length];
        $EnumSwitchMapping$1[marketSuspended.ordinal()] = 1;
        $EnumSwitchMapping$1[betsSuspended.ordinal()] = 2;
        $EnumSwitchMapping$1[invalidSelection.ordinal()] = 3;
        ErrorCode invalidStake = ErrorCode.INVALID_STAKE;
        $EnumSwitchMapping$1[invalidStake.ordinal()] = 4;
        ErrorCode nonRunner = ErrorCode.NON_RUNNER;
        $EnumSwitchMapping$1[nonRunner.ordinal()] = 5;
        $EnumSwitchMapping$1[stakeTooLow.ordinal()] = 6;
        $EnumSwitchMapping$1[stakeTooHigh.ordinal()] = 7;
        $EnumSwitchMapping$1[maxPayoutExceeded.ordinal()] = 8;
        // INSUFFICIENT_FUNDS has no entry in $1 to $5, so it reads 0 there and takes the default
        // branch, even though BONUS_INSUFFICIENT_FUNDS is 9.
        $EnumSwitchMapping$1[bonusInsufficientFunds.ordinal()] = 9;
        $EnumSwitchMapping$1[bonusStakeTooHigh.ordinal()] = 10;
        $EnumSwitchMapping$1[bonusStakeTooLow.ordinal()] = 11;
        // $2 puts INVALID_SELECTION first and NON_RUNNER second, ahead of the two suspension
        // codes.
        $EnumSwitchMapping$2 = new int[ErrorCode.values().length];
        $EnumSwitchMapping$2[invalidSelection.ordinal()] = 1;
        $EnumSwitchMapping$2[nonRunner.ordinal()] = 2;
        $EnumSwitchMapping$2[betsSuspended.ordinal()] = 3;
        $EnumSwitchMapping$2[marketSuspended.ordinal()] = 4;
        $EnumSwitchMapping$2[invalidStake.ordinal()] = 5;
        $EnumSwitchMapping$2[stakeTooLow.ordinal()] = 6;
        $EnumSwitchMapping$2[stakeTooHigh.ordinal()] = 7;
        $EnumSwitchMapping$2[maxPayoutExceeded.ordinal()] = 8;
        $EnumSwitchMapping$2[bonusInsufficientFunds.ordinal()] = 9;
        $EnumSwitchMapping$2[bonusStakeTooHigh.ordinal()] = 10;
        $EnumSwitchMapping$2[bonusStakeTooLow.ordinal()] = 11;
        // $3 and $4 differ only in whether NON_RUNNER or INVALID_SELECTION takes label 3. Swapping
        // those two lines would make the tables identical.
        $EnumSwitchMapping$3 = new int[ErrorCode.values().length];
        $EnumSwitchMapping$3[betsSuspended.ordinal()] = 1;
        $EnumSwitchMapping$3[marketSuspended.ordinal()] = 2;
        $EnumSwitchMapping$3[nonRunner.ordinal()] = 3;
        $EnumSwitchMapping$3[invalidSelection.ordinal()] = 4;
        $EnumSwitchMapping$3[invalidStake.ordinal()] = 5;
        $EnumSwitchMapping$3[stakeTooLow.ordinal()] = 6;
        $EnumSwitchMapping$3[stakeTooHigh.ordinal()] = 7;
        $EnumSwitchMapping$3[maxPayoutExceeded.ordinal()] = 8;
        $EnumSwitchMapping$3[bonusInsufficientFunds.ordinal()] = 9;
        $EnumSwitchMapping$3[bonusStakeTooHigh.ordinal()] = 10;
        $EnumSwitchMapping$3[bonusStakeTooLow.ordinal()] = 11;
        $EnumSwitchMapping$4 = new int[ErrorCode.values().length];
        $EnumSwitchMapping$4[betsSuspended.ordinal()] = 1;
        $EnumSwitchMapping$4[marketSuspended.ordinal()] = 2;
        $EnumSwitchMapping$4[invalidSelection.ordinal()] = 3;
        $EnumSwitchMapping$4[nonRunner.ordinal()] = 4;
        $EnumSwitchMapping$4[invalidStake.ordinal()] = 5;
        $EnumSwitchMapping$4[stakeTooLow.ordinal()] = 6;
        $EnumSwitchMapping$4[stakeTooHigh.ordinal()] = 7;
        $EnumSwitchMapping$4[maxPayoutExceeded.ordinal()] = 8;
        $EnumSwitchMapping$4[bonusInsufficientFunds.ordinal()] = 9;
        $EnumSwitchMapping$4[bonusStakeTooHigh.ordinal()] = 10;
        $EnumSwitchMapping$4[bonusStakeTooLow.ordinal()] = 11;
        // $5 puts INVALID_SELECTION first, which moves BETS_SUSPENDED and MARKET_SUSPENDED to 2
        // and 3. From label 4 onward it matches $4.
        $EnumSwitchMapping$5 = new int[ErrorCode.values().length];
        $EnumSwitchMapping$5[invalidSelection.ordinal()] = 1;
        $EnumSwitchMapping$5[betsSuspended.ordinal()] = 2;
        $EnumSwitchMapping$5[marketSuspended.ordinal()] = 3;
        $EnumSwitchMapping$5[nonRunner.ordinal()] = 4;
        $EnumSwitchMapping$5[invalidStake.ordinal()] = 5;
        $EnumSwitchMapping$5[stakeTooLow.ordinal()] = 6;
        $EnumSwitchMapping$5[stakeTooHigh.ordinal()] = 7;
        $EnumSwitchMapping$5[maxPayoutExceeded.ordinal()] = 8;
        $EnumSwitchMapping$5[bonusInsufficientFunds.ordinal()] = 9;
        $EnumSwitchMapping$5[bonusStakeTooHigh.ordinal()] = 10;
        // Each table is sized from values().length, so adding an ErrorCode constant grows every
        // table. The new constant reads 0 in each table, and so takes each default branch, until
        // it is given a label.
        $EnumSwitchMapping$5[bonusStakeTooLow.ordinal()] = 11;
    }
}
