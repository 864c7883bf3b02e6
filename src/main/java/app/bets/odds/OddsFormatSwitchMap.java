package app.bets.odds;

import app.model.OddsFormat;

/**
 * Maps each {@link OddsFormat} ordinal to the case number used by switches over it.
 */
public final class OddsFormatSwitchMap {
    /**
     * Indexed by OddsFormat ordinal. Constants not set below keep 0, which matches no case.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[OddsFormat.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        OddsFormat fractional = OddsFormat.FRACTIONAL;
        $EnumSwitchMapping$0[fractional.ordinal()] = 1;
        OddsFormat decimal = OddsFormat.DECIMAL;
        $EnumSwitchMapping$0[decimal.ordinal()] = 2;
        // This table holds the same two constants with the case numbers swapped: DECIMAL is 1 and
        // FRACTIONAL is 2.
        $EnumSwitchMapping$1 = new int[OddsFormat.values().length];
        $EnumSwitchMapping$1[decimal.ordinal()] = 1;
        $EnumSwitchMapping$1[fractional.ordinal()] = 2;
    }
}
