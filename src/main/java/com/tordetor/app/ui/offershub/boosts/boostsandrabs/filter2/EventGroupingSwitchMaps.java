/*
 * Holds two lookup tables from a HierarchyItemType ordinal to a case number. Both are filled once
 * when the class initializes and are sized from the enum's constant count at that moment.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter2;

import app.model.SubeventsHierarchyItem;

/**
 * Lookup tables from an SubeventsHierarchyItem.HierarchyItemType ordinal to a case number. A type with no entry reads
 * as 0.
 */
public final class EventGroupingSwitchMaps {
    /**
     * Maps SPECIALS, EVENT_GROUPING, EVENT and SUBEVENT to cases 1 through 4.
     * SUBEVENT_DATE_GROUPING has no entry here, so its ordinal reads as 0 in this table.
     */
    public static final int[] $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType = new int[SubeventsHierarchyItem.HierarchyItemType.values().length];
    /**
     * Has the same four entries as the first table plus SUBEVENT_DATE_GROUPING as case 5. That one
     * constant is the only difference between the two tables.
     */
    public static final int[] $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType$;

    static {
        // Each constant is kept in a local, so filling the second table reuses the same four
        // references instead of looking them up again.
        SubeventsHierarchyItem.HierarchyItemType specials = SubeventsHierarchyItem.HierarchyItemType.SPECIALS;
        $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType[specials.ordinal()] = 1;
        SubeventsHierarchyItem.HierarchyItemType eventGrouping = SubeventsHierarchyItem.HierarchyItemType.EVENT_GROUPING;
        $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType[eventGrouping.ordinal()] = 2;
        SubeventsHierarchyItem.HierarchyItemType event = SubeventsHierarchyItem.HierarchyItemType.EVENT;
        $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType[event.ordinal()] = 3;
        SubeventsHierarchyItem.HierarchyItemType subevent = SubeventsHierarchyItem.HierarchyItemType.SUBEVENT;
        $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType[subevent.ordinal()] = 4;
        $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType$ = new int[SubeventsHierarchyItem.HierarchyItemType.values().length];
        $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType$[specials.ordinal()] = 1;
        $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType$[eventGrouping.ordinal()] = 2;
        $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType$[event.ordinal()] = 3;
        $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType$[subevent.ordinal()] = 4;
        $SwitchMap$app$model$SubeventsHierarchyItem$HierarchyItemType$[SubeventsHierarchyItem.HierarchyItemType.SUBEVENT_DATE_GROUPING.ordinal()] = 5;
    }
}
