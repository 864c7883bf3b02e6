package app.bet.model;

// Maps Country constants to the branch indices of a when-expression.
public final class CountrySwitchMapping {
    /**
     * The table is indexed by ordinal and sized to every Country constant. A constant not listed
     * keeps 0, which sends the switch to its default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[Country.values().length];

    static {
        // Values 1 to 30 are the switch's case labels, not country codes. Ordinals are read at
        // class initialisation, so reordering Country is harmless, but changing a label breaks the
        // matching switch.
        $EnumSwitchMapping$0[Country.UAE.ordinal()] = 1;
        $EnumSwitchMapping$0[Country.ARG.ordinal()] = 2;
        $EnumSwitchMapping$0[Country.AUS.ordinal()] = 3;
        $EnumSwitchMapping$0[Country.BEL.ordinal()] = 4;
        $EnumSwitchMapping$0[Country.CAN.ordinal()] = 5;
        $EnumSwitchMapping$0[Country.CHI.ordinal()] = 6;
        $EnumSwitchMapping$0[Country.DEU.ordinal()] = 7;
        $EnumSwitchMapping$0[Country.DNK.ordinal()] = 8;
        $EnumSwitchMapping$0[Country.ESP.ordinal()] = 9;
        $EnumSwitchMapping$0[Country.FIN.ordinal()] = 10;
        $EnumSwitchMapping$0[Country.FRA.ordinal()] = 11;
        $EnumSwitchMapping$0[Country.HKG.ordinal()] = 12;
        $EnumSwitchMapping$0[Country.IND.ordinal()] = 13;
        $EnumSwitchMapping$0[Country.IRE.ordinal()] = 14;
        $EnumSwitchMapping$0[Country.ITA.ordinal()] = 15;
        $EnumSwitchMapping$0[Country.JPN.ordinal()] = 16;
        $EnumSwitchMapping$0[Country.MAC.ordinal()] = 17;
        $EnumSwitchMapping$0[Country.MLT.ordinal()] = 18;
        $EnumSwitchMapping$0[Country.MUS.ordinal()] = 19;
        $EnumSwitchMapping$0[Country.NOR.ordinal()] = 20;
        $EnumSwitchMapping$0[Country.NZL.ordinal()] = 21;
        $EnumSwitchMapping$0[Country.RSA.ordinal()] = 22;
        $EnumSwitchMapping$0[Country.SGP.ordinal()] = 23;
        $EnumSwitchMapping$0[Country.SWE.ordinal()] = 24;
        $EnumSwitchMapping$0[Country.TUR.ordinal()] = 25;
        $EnumSwitchMapping$0[Country.UK.ordinal()] = 26;
        $EnumSwitchMapping$0[Country.URY.ordinal()] = 27;
        $EnumSwitchMapping$0[Country.USA.ordinal()] = 28;
        $EnumSwitchMapping$0[Country.ZWE.ordinal()] = 29;
        $EnumSwitchMapping$0[Country.international.ordinal()] = 30;
    }
}
