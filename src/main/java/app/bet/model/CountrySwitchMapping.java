package app.bet.model;

// Maps CountryFlag constants to the branch indices of a when-expression.
public final class CountrySwitchMapping {
    /**
     * The table is indexed by ordinal and sized to every CountryFlag constant. A constant not listed
     * keeps 0, which sends the switch to its default branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[CountryFlag.values().length];

    static {
        // Values 1 to 30 are the switch's case labels, not country codes. Ordinals are read at
        // class initialisation, so reordering CountryFlag is harmless, but changing a label breaks the
        // matching switch.
        $EnumSwitchMapping$0[CountryFlag.UAE.ordinal()] = 1;
        $EnumSwitchMapping$0[CountryFlag.ARG.ordinal()] = 2;
        $EnumSwitchMapping$0[CountryFlag.AUS.ordinal()] = 3;
        $EnumSwitchMapping$0[CountryFlag.BEL.ordinal()] = 4;
        $EnumSwitchMapping$0[CountryFlag.CAN.ordinal()] = 5;
        $EnumSwitchMapping$0[CountryFlag.CHI.ordinal()] = 6;
        $EnumSwitchMapping$0[CountryFlag.DEU.ordinal()] = 7;
        $EnumSwitchMapping$0[CountryFlag.DNK.ordinal()] = 8;
        $EnumSwitchMapping$0[CountryFlag.ESP.ordinal()] = 9;
        $EnumSwitchMapping$0[CountryFlag.FIN.ordinal()] = 10;
        $EnumSwitchMapping$0[CountryFlag.FRA.ordinal()] = 11;
        $EnumSwitchMapping$0[CountryFlag.HKG.ordinal()] = 12;
        $EnumSwitchMapping$0[CountryFlag.IND.ordinal()] = 13;
        $EnumSwitchMapping$0[CountryFlag.IRE.ordinal()] = 14;
        $EnumSwitchMapping$0[CountryFlag.ITA.ordinal()] = 15;
        $EnumSwitchMapping$0[CountryFlag.JPN.ordinal()] = 16;
        $EnumSwitchMapping$0[CountryFlag.MAC.ordinal()] = 17;
        $EnumSwitchMapping$0[CountryFlag.MLT.ordinal()] = 18;
        $EnumSwitchMapping$0[CountryFlag.MUS.ordinal()] = 19;
        $EnumSwitchMapping$0[CountryFlag.NOR.ordinal()] = 20;
        $EnumSwitchMapping$0[CountryFlag.NZL.ordinal()] = 21;
        $EnumSwitchMapping$0[CountryFlag.RSA.ordinal()] = 22;
        $EnumSwitchMapping$0[CountryFlag.SGP.ordinal()] = 23;
        $EnumSwitchMapping$0[CountryFlag.SWE.ordinal()] = 24;
        $EnumSwitchMapping$0[CountryFlag.TUR.ordinal()] = 25;
        $EnumSwitchMapping$0[CountryFlag.UK.ordinal()] = 26;
        $EnumSwitchMapping$0[CountryFlag.URY.ordinal()] = 27;
        $EnumSwitchMapping$0[CountryFlag.USA.ordinal()] = 28;
        $EnumSwitchMapping$0[CountryFlag.ZWE.ordinal()] = 29;
        $EnumSwitchMapping$0[CountryFlag.international.ordinal()] = 30;
    }
}
