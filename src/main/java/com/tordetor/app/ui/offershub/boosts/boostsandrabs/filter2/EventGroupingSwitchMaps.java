package com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter2;

import app.model.SubeventsHierarchyItem;

/**
 * Lookup tables from an SubeventsHierarchyItem.HierarchyItemType ordinal to a case number. A type with no entry reads
 * as 0.
 */
public final class EventGroupingSwitchMaps {
    /**
     * The table is sized from values().length, so an added Type gets 0 instead of an out-of-bounds
     * index.
     */
    public static final int[] $SwitchMap$app$core$domain$model$OfferGroupItem$Type = new int[SubeventsHierarchyItem.HierarchyItemType.values().length];
    public static final int[] $SwitchMap$app$core$domain$model$OfferGroupItem$Type$;

    static {
        SubeventsHierarchyItem.HierarchyItemType specials = SubeventsHierarchyItem.HierarchyItemType.SPECIALS;
        $SwitchMap$app$core$domain$model$OfferGroupItem$Type[specials.ordinal()] = 1;
        SubeventsHierarchyItem.HierarchyItemType eventGrouping = SubeventsHierarchyItem.HierarchyItemType.EVENT_GROUPING;
        $SwitchMap$app$core$domain$model$OfferGroupItem$Type[eventGrouping.ordinal()] = 2;
        SubeventsHierarchyItem.HierarchyItemType event = SubeventsHierarchyItem.HierarchyItemType.EVENT;
        $SwitchMap$app$core$domain$model$OfferGroupItem$Type[event.ordinal()] = 3;
        SubeventsHierarchyItem.HierarchyItemType subevent = SubeventsHierarchyItem.HierarchyItemType.SUBEVENT;
        $SwitchMap$app$core$domain$model$OfferGroupItem$Type[subevent.ordinal()] = 4;
        // Unlike the first table, this one also covers SUBEVENT_DATE_GROUPING as case 5; in the
        // first table that type reads as 0.
        $SwitchMap$app$core$domain$model$OfferGroupItem$Type$ = new int[SubeventsHierarchyItem.HierarchyItemType.values().length];
        $SwitchMap$app$core$domain$model$OfferGroupItem$Type$[specials.ordinal()] = 1;
        $SwitchMap$app$core$domain$model$OfferGroupItem$Type$[eventGrouping.ordinal()] = 2;
        $SwitchMap$app$core$domain$model$OfferGroupItem$Type$[event.ordinal()] = 3;
        $SwitchMap$app$core$domain$model$OfferGroupItem$Type$[subevent.ordinal()] = 4;
        $SwitchMap$app$core$domain$model$OfferGroupItem$Type$[SubeventsHierarchyItem.HierarchyItemType.SUBEVENT_DATE_GROUPING.ordinal()] = 5;
    }
}
