/*
 * Holds two ordinal-to-label tables for switches over InPlaySportContainerTab. Both are sized by
 * values().length so every ordinal indexes in range, and any constant left unassigned reads 0,
 * which no label uses.
 */
package com.tordetor.app.ui.sports.inplaysports.container;

// Maps InPlaySportsTab ordinals to the case labels of switches over it.
public final class SportsTabSwitchMap {
    public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlaySportContainerTab = new int[InPlaySportContainerTab.values().length];
    /**
     * Blank final, assigned once in the static block after the first table is filled.
     */
    public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlaySportContainerTab$;

    static {
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlaySportContainerTab[InPlaySportContainerTab.MATCHES.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlaySportContainerTab[InPlaySportContainerTab.IN_PLAY.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlaySportContainerTab[InPlaySportContainerTab.OUTRIGHTS.ordinal()] = 3;
        // Same labels as the first table, MATCHES 1, IN_PLAY 2 and OUTRIGHTS 3, but a separate
        // array, so editing one leaves the other unchanged.
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlaySportContainerTab$ = new int[InPlaySportContainerTab.values().length];
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlaySportContainerTab$[InPlaySportContainerTab.MATCHES.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlaySportContainerTab$[InPlaySportContainerTab.IN_PLAY.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlaySportContainerTab$[InPlaySportContainerTab.OUTRIGHTS.ordinal()] = 3;
    }
}
